/*
 * Hides the auto-override condition when the output source is OCCUPANCY, or NETWORK with a network
 * value in 7..14, or when the source is non-signed; otherwise it is shown.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputAutoOverrideConditionHidden(private val config: FLXOutputConfig) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        val outputSource = config.outputSource
        if (outputSource !is SignedRegisterWrapper) return true
        // && binds tighter than ||, so the range test applies only to NETWORK; for example,
        // network value 7 hides the field and 15 shows it.
        return outputSource.signedValue == FLXOutputConfig.OutputSource.OCCUPANCY.value ||
            outputSource.signedValue == FLXOutputConfig.OutputSource.NETWORK.value &&
            config.outputSourceNetwork.value in 7..14
    }
}
