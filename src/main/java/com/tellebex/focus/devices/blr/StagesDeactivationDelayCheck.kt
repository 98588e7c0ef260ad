/*
 * Applies the same test as StagesActivationDelayCheck: software below 610 passes, and otherwise
 * both boiler and stage counts must read ONE.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class StagesDeactivationDelayCheck(
    private val config: BLRBoilerConfig,
    private val stagesSetupNumberOfBoilers: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilers>,
    private val stagesSetupNumberOfStages: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfStages>
) : Function0<Boolean> {
    /**
     * Both counts are read from their wrappers on each call.
     */
    override fun invoke(): Boolean =
            config.device.softwareVersion < 610 || stagesSetupNumberOfBoilers.enumValue == BLRBoilerConfig.NumberOfBoilers.ONE && stagesSetupNumberOfStages.enumValue == BLRBoilerConfig.NumberOfStages.ONE
}
