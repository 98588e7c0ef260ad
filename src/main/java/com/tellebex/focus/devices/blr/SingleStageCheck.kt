/*
 * Returns true only when both the boiler count and the stage count read ONE. A null from either
 * enum value gives false.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class SingleStageCheck(
    private val stagesSetupNumberOfBoilers: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilers>,
    private val stagesSetupNumberOfStages: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfStages>
) : Function0<Boolean> {
    override fun invoke(): Boolean =
            stagesSetupNumberOfBoilers.enumValue == BLRBoilerConfig.NumberOfBoilers.ONE && stagesSetupNumberOfStages.enumValue == BLRBoilerConfig.NumberOfStages.ONE
}
