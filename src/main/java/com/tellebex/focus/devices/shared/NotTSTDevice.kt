/*
 * Predicate that returns true whenever the configured device is not a TSTDevice.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice

internal class NotTSTDevice(private val config: SharedOutputConfig): () -> Boolean {
    override fun invoke(): Boolean = config.device !is TSTDevice
}
