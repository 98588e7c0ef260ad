package com.tellebex.focus.devices.fcu

/**
 * Complement of Sections16_1: exactly one holds for any hardware version.
 */
internal class FCUHardwareConfigInitializeSections17_1(private val config: FCUHardwareConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return config.device.hardwareVersion < 30
    }
}
