/*
 * True for any device whose software version is below 540, for example 539; version 540 and above
 * give false.
 */
package com.tellebex.focus.devices.shared

internal class Ao1PreheatingLowLimitHiddenBelow540(
    private val config: SharedHeatingConfig,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return (config.device.softwareVersion < 540)
    }
}
