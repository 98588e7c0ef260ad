/*
 * Passes for one boiler with one stage, or for any lead/lag mode except alternate with fixed run
 * time.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class SingleStageOrNoFixedRunTimeCheck(
    private val stagesSetupNumberOfBoilers: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilers>,
    private val stagesSetupNumberOfStages: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfStages>,
    private val stagesSetupLeadLagMode: EnumSignedRegisterWrapper<BLRBoilerConfig.LeadLagMode>
) : Function0<Boolean> {
    /**
     * && binds tighter than ||, so two boilers still pass when the mode is not fixed run time. A
     * null mode also passes.
     */
    override fun invoke(): Boolean =
            (stagesSetupNumberOfBoilers.enumValue == BLRBoilerConfig.NumberOfBoilers.ONE && stagesSetupNumberOfStages.enumValue == BLRBoilerConfig.NumberOfStages.ONE || stagesSetupLeadLagMode.enumValue != BLRBoilerConfig.LeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME)
}
