/*
 * Passes when the referenced boiler type resolves to STAGING_BOILER_WITH_VALVE, or when setup is
 * one boiler with one stage.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import kotlin.jvm.internal.Ref

class StagingWithValveOrSingleStageCheck(
    private val boilerType: Ref.ObjectRef<SelectionBinding>,
    private val config: BLRBoilerConfig,
    private val stagesSetupNumberOfBoilers: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilers>,
    private val stagesSetupNumberOfStages: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfStages>
) : Function0<Boolean> {
    /**
     * The binding is taken from the Ref on each call, so a newly assigned binding is used. An
     * unresolved type counts as STAGING_BOILER and then falls to the single-stage test.
     */
    override fun invoke(): Boolean =
            (boilerType.element.boilerTypeEnumValueOrDefault(BLRBoilerConfig.BoilerType.STAGING_BOILER) == BLRBoilerConfig.BoilerType.STAGING_BOILER_WITH_VALVE || stagesSetupNumberOfBoilers.enumValue == BLRBoilerConfig.NumberOfBoilers.ONE && stagesSetupNumberOfStages.enumValue == BLRBoilerConfig.NumberOfStages.ONE)
}
