package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class SingleBoilerOrNoFixedRunTimeCheck(
    private val stagesSetupNumberOfBoilers: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilers>,
    private val stagesSetupLeadLagMode: EnumSignedRegisterWrapper<BLRBoilerConfig.LeadLagMode>
) : Function0<Boolean> {
    /**
     * Unlike SingleStageOrNoFixedRunTimeCheck, one boiler passes whatever the stage count; a null
     * lead/lag mode also passes.
     */
    override fun invoke(): Boolean =
            stagesSetupNumberOfBoilers.enumValue == BLRBoilerConfig.NumberOfBoilers.ONE || stagesSetupLeadLagMode.enumValue != BLRBoilerConfig.LeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME
}
