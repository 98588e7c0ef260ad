/*
 * Hides the occupancy setting for a non-signed source and for the same sources
 * OutputAutoOverrideConditionHidden hides. For the remaining sources it hides while the
 * auto-override condition is NO_AUTO_OVERRIDE_CONDITION or OUTSIDE_TEMPERATURE.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputAutoOverrideOccupancyHidden(
    private val outputConfig: FLXOutputConfig
): Function0<Boolean> {

    override fun invoke(): Boolean {
        if (outputConfig.outputSource !is SignedRegisterWrapper) {
            return true
        }
        if ((outputConfig.outputSource as? SignedRegisterWrapper)?.signedValue == FLXOutputConfig.OutputSource.OCCUPANCY.value) {
            return true
        }
        // Inclusive range: a network value of 7 or 14 hides the field here.
        if ((outputConfig.outputSource as? SignedRegisterWrapper)?.signedValue == FLXOutputConfig.OutputSource.NETWORK.value && outputConfig.outputSourceNetwork.value in IntRange(7, 14)) {
            return true
        }
        // If enumValue is not an AutoOverrideCondition, the cast gives null, contains returns
        // false, and the field shows.
        return arrayOf(FLXOutputConfig.AutoOverrideCondition.NO_AUTO_OVERRIDE_CONDITION, FLXOutputConfig.AutoOverrideCondition.OUTSIDE_TEMPERATURE).contains(outputConfig.autoOverrideCondition.enumValue as? FLXOutputConfig.AutoOverrideCondition)
    }
}
