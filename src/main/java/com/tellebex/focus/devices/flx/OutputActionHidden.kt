/*
 * Decides whether the action field hides by branching on the output source register, and the first
 * matching when branch wins. OCCUPANCY, BACKUP and a non-signed source always hide it, LOCAL and
 * NETWORK depend on a second register, and an unlisted source value shows it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputActionHidden(
    val config: FLXOutputConfig,
    val deviceAccessor: FLXDeviceAccessor,
    val outputSourceLocal: ArraySignedRegisterWrapper
) :
    Function0<Boolean> {
    override fun invoke(): Boolean {
        val srw = config.outputSource as? SignedRegisterWrapper ?: return true
        return when {
            // This branch is checked before the plain LOCAL branch, so on a C1000 with local
            // source 2 the inputMode lookup is never made.
            deviceAccessor.isC1000 && srw.signedValue == OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2 -> true
            // Passes the local source value plus one; for example, local 0 queries inputMode(1,
            // false), and a result of 2 hides the field.
            srw.signedValue == OutputSource.LOCAL.value -> deviceAccessor.inputMode(outputSourceLocal.signedValue + 1, false) == 2
            // The range is inclusive: a network value of 2 or 15 hides the field, and 1 or 16
            // shows it.
            srw.signedValue == OutputSource.NETWORK.value -> config.outputSourceNetwork.value in 2..15
            srw.signedValue == OutputSource.OCCUPANCY.value -> true
            srw.signedValue == OutputSource.BACKUP.value -> true
            else -> false
        }
    }
}
