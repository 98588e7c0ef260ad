/*
 * Hides the on/off auto-override value when no auto-override condition is set, or when the Action
 * and ActionProp elements are both visible and the setup action is PI_LOOP. It consults those
 * elements' own hidden predicates.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class OutputAutoOverrideValueOnOffHidden(
    private val outputConfig: FLXOutputConfig,
    private val setupAction: EnumSignedRegisterWrapper<FLXOutputConfig.SetupAction>
): Function0<Boolean> {

    override fun invoke(): Boolean {
        // A missing Action element or hidden predicate counts as shown.
        val isActionHidden = outputConfig.elementWithTag("Action")?.hidden?.invoke() ?: false
        // Evaluated only when Action is shown, so ActionProp's predicate is not invoked otherwise.
        val isActionPropertyHidden = !isActionHidden && (outputConfig.elementWithTag("ActionProp")?.hidden?.invoke() ?: false)
        // Example: with a condition set, both elements shown and PI_LOOP, it returns true; if
        // Action is hidden, it returns false.
        return outputConfig.autoOverrideCondition.enumValue == FLXOutputConfig.AutoOverrideCondition.NO_AUTO_OVERRIDE_CONDITION || (!isActionHidden && !isActionPropertyHidden && setupAction.enumValue == FLXOutputConfig.SetupAction.PI_LOOP)
    }
}
