/*
 * Predicate that is true when the device hardware version is below 30.
 */
package com.tellebex.focus.devices.blr

class HardwareBelow30(
    private val config: BLRBoilerConfig,
) : () -> Boolean {
    override fun invoke(): Boolean =
        config.device.hardwareVersion < 30
}
