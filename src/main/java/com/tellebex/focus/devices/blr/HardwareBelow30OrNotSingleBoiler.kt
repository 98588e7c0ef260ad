/*
 * True for hardware below 30; from 30 on, true only when the boiler count is not ONE, so hardware
 * 31 with ONE gives false.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.devices.blr.BLRBoilerConfig.NumberOfBoilers
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class HardwareBelow30OrNotSingleBoiler(
    private val config: BLRBoilerConfig,
    private val numberOfBoilers: EnumSignedRegisterWrapper<NumberOfBoilers>,
) : () -> Boolean {
    override fun invoke(): Boolean =
        config.device.hardwareVersion < 30 || numberOfBoilers.enumValue != NumberOfBoilers.ONE
}
