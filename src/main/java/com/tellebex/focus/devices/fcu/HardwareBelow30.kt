package com.tellebex.focus.devices.fcu

/**
 * Complement of HardwareAtLeast30: exactly one holds for any hardware version.
 */
internal class HardwareBelow30(private val config: FCUHardwareConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return config.device.hardwareVersion < 30
    }
}
