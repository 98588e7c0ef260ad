/*
 * Hides the action-property field unless the output source is NETWORK with a network signed value
 * in 2..6. Every other branch, including else and a non-signed source, returns true, so LOCAL
 * hides whichever of its two branches matches.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputActionPropHidden(
    val config: FLXOutputConfig,
    val deviceAccessor: FLXDeviceAccessor,
    val outputSourceLocal: ArraySignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean {
        val outputSource = config.outputSource as? SignedRegisterWrapper ?: return true
        return when {
            // This branch matches before the inputMode branch, so a C1000 with local source 2
            // skips that lookup.
            deviceAccessor.isC1000 && outputSource.signedValue == OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2 -> true
            // A LOCAL source whose input mode is not 2 matches no later branch and falls to else,
            // which also returns true.
            outputSource.signedValue == OutputSource.LOCAL.value && deviceAccessor.inputMode(
                outputSourceLocal.signedValue + 1,
                false
            ) == 2 -> true
            // Reads signedValue and shows on the inclusive range 2..6: a network value of 2 or 6
            // shows the field, and 1 or 7 hides it.
            outputSource.signedValue == OutputSource.NETWORK.value -> config.outputSourceNetwork.signedValue !in 2..6
            outputSource.signedValue == OutputSource.OCCUPANCY.value -> true
            outputSource.signedValue == OutputSource.BACKUP.value -> true
            else -> true
        }
    }
}
