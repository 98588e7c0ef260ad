/*
 * Predicate that is true when the device hardware version is 30 or higher.
 */
package com.tellebex.focus.devices.blr

class HardwareAtLeast30(
    private val config: BLRBoilerConfig,
) : () -> Boolean {
    override fun invoke(): Boolean =
        config.device.hardwareVersion >= 30
}
