/*
 * Predicate that is true when the configured device's software version is below 610.
 */
package com.tellebex.focus.devices.shared

internal class SoftwareVersionBelow610(
    private val config: SharedCoolingConfig
) : () -> Boolean {

    override fun invoke(): Boolean =
        config.device.softwareVersion < 610
}
