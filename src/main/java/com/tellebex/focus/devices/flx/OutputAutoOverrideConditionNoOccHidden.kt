/*
 * Returns false when the signed output source reads OCCUPANCY, or reads NETWORK with a network
 * value from 7 to 14 inclusive, and true in every other case.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputAutoOverrideConditionNoOccHidden(
    private val outputConfig: FLXOutputConfig
): Function0<Boolean> {

    override fun invoke(): Boolean {
        if ((outputConfig.outputSource as? SignedRegisterWrapper)?.signedValue == FLXOutputConfig.OutputSource.OCCUPANCY.value) {
            return false
        }
        // IntRange(7, 14) is inclusive, so channels 7 and 14 both yield false.
        if ((outputConfig.outputSource as? SignedRegisterWrapper)?.signedValue == FLXOutputConfig.OutputSource.NETWORK.value && outputConfig.outputSourceNetwork.value in IntRange(7, 14)) {
            return false
        }
        // A source that is not a SignedRegisterWrapper makes both as? casts yield null, matching
        // neither check, so it ends up here as true.
        return true
    }
}
