/*
 * Predicate that returns true whenever the configured device is not a VAVDevice.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice

internal class NotVAVDevice(private val config: SharedOutputConfig): () -> Boolean {
    override fun invoke(): Boolean = config.device !is VAVDevice
}
