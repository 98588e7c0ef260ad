/*
 * Shows the auto-override action type only when an auto-override condition is set, the setup
 * action is PI_LOOP, the source is not OCCUPANCY, and neither of the LOCAL cases that
 * OutputActionHidden hides applies. Everything else, including a non-signed source, hides it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputAutoOverrideActionTypeHidden(
    private val outputConfig: FLXOutputConfig,
    private val deviceAccessor: FLXDeviceAccessor,
    private val outputSourceLocal: ArraySignedRegisterWrapper,
    private val setupAction: EnumSignedRegisterWrapper<FLXOutputConfig.SetupAction>
): Function0<Boolean> {

    override fun invoke(): Boolean {
        val outputSource = outputConfig.outputSource as? SignedRegisterWrapper ?: return true
        // The terms are evaluated left to right with short-circuiting, so inputMode is queried
        // only for a LOCAL source that passed the earlier terms. Example: a condition is set, the
        // source is NETWORK and the action is PI_LOOP, which returns false (shown).
        if (outputConfig.autoOverrideCondition.enumValue != FLXOutputConfig.AutoOverrideCondition.NO_AUTO_OVERRIDE_CONDITION && !(deviceAccessor.isC1000() && outputSource.signedValue == FLXOutputConfig.OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2) && !(outputSource.signedValue == FLXOutputConfig.OutputSource.LOCAL.value && deviceAccessor.inputMode(outputSourceLocal.signedValue + 1, false) == 2) && outputSource.signedValue != FLXOutputConfig.OutputSource.OCCUPANCY.value && setupAction.enumValue == FLXOutputConfig.SetupAction.PI_LOOP) {
            return false
        }
        return true
    }
}
