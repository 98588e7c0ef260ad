/*
 * Decides whether the reverse/direct logic choice is hidden by matching the output source against
 * a fixed order of cases.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputLogicReverseDirectHidden(
    val config: FLXOutputConfig,
    val deviceAccessor: FLXDeviceAccessor,
    val outputSourceLocal: ArraySignedRegisterWrapper
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val srw = config.outputSource as? SignedRegisterWrapper ?: return true
        // The first match wins. The C1000 local-input-2 case hides, and otherwise a LOCAL source
        // shows only when inputMode(local + 1) is 5 or more, so mode 4 hides and mode 5 shows.
        // NETWORK, OCCUPANCY and BACKUP hide, and any other source shows.
        return when {
            deviceAccessor.isC1000 && srw.signedValue == OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2 -> true
            srw.signedValue == OutputSource.LOCAL.value -> deviceAccessor.inputMode(outputSourceLocal.signedValue + 1, false) < 5
            srw.signedValue == OutputSource.NETWORK.value -> true
            srw.signedValue == OutputSource.OCCUPANCY.value -> true
            srw.signedValue == OutputSource.BACKUP.value -> true
            else -> false
        }
    }
}
