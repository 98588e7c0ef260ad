/*
 * True for hardware below 30; otherwise it requires software version 720 or higher.
 */
package com.tellebex.focus.devices.blr

class HardwareOrSoftwareVersionCheck(
    private val config: BLRBoilerConfig,
) : ()->Boolean {
    override fun invoke(): Boolean {
        return (config.device.hardwareVersion < 30 || config.device.softwareVersion >= 720)
    }

}
