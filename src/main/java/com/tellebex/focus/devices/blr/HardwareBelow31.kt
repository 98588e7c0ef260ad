/*
 * True for hardware versions below 31: 30 passes, 31 fails.
 */
package com.tellebex.focus.devices.blr

class HardwareBelow31(
    private val config: BLRBoilerConfig
) : Function0<Boolean> {
    override fun invoke(): Boolean =
            config.device.hardwareVersion < 31
}
