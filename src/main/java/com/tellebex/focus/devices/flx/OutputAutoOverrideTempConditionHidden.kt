/*
 * Hides the field while the auto-override condition is NO_AUTO_OVERRIDE_CONDITION or OCCUPATION;
 * any other condition, or an enumValue of another type, shows it.
 */
package com.tellebex.focus.devices.flx

internal class OutputAutoOverrideTempConditionHidden(
    private val outputConfig: FLXOutputConfig
): Function0<Boolean> {

    override fun invoke(): Boolean {
        return arrayOf(FLXOutputConfig.AutoOverrideCondition.NO_AUTO_OVERRIDE_CONDITION, FLXOutputConfig.AutoOverrideCondition.OCCUPATION).contains(outputConfig.autoOverrideCondition.enumValue as? FLXOutputConfig.AutoOverrideCondition)
    }
}
