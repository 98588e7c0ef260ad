/*
 * True when the device software version is below 611, so 610 passes.
 */
package com.tellebex.focus.devices.blr

class SoftwareBelow611ForSection40(
    private val config: BLRBoilerConfig,
) : () -> Boolean {
    override fun invoke(): Boolean =
        config.device.softwareVersion < 611
}
