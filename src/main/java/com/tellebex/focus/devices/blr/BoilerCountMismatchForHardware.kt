/*
 * Returns true when the boiler count disagrees with the hardware version: below 30, TWO is a
 * mismatch; at 30 or above, any value other than TWO is.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.devices.blr.BLRBoilerConfig.NumberOfBoilers
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class BoilerCountMismatchForHardware(
    private val config: BLRBoilerConfig,
    private val numberOfBoilers: EnumSignedRegisterWrapper<NumberOfBoilers>,
) : () -> Boolean  {
    override fun invoke(): Boolean =
        (config.device.hardwareVersion < 30 && (numberOfBoilers.enumValue == NumberOfBoilers.TWO)) ||
            (config.device.hardwareVersion >= 30 && (numberOfBoilers.enumValue != NumberOfBoilers.TWO))
}
