/*
 * Decides whether the heat/cool logic choice is hidden by matching the output source against a
 * fixed order of cases.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputLogicHeatCoolHidden(
    val config: FLXOutputConfig,
    val deviceAccessor: FLXDeviceAccessor,
    val outputSourceLocal: ArraySignedRegisterWrapper
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val srw = config.outputSource as? SignedRegisterWrapper ?: return true
        // The first matching branch wins, so the C1000 local-input-2 case hides before any mode
        // test. A LOCAL source hides unless inputMode(local + 1) is 1, and NETWORK hides for
        // network values 7..15. OCCUPANCY and BACKUP hide, and any other source shows.
        return when {
            deviceAccessor.isC1000 && srw.signedValue == OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2 -> true
            srw.signedValue == OutputSource.LOCAL.value -> deviceAccessor.inputMode(outputSourceLocal.signedValue + 1, false) != 1
            srw.signedValue == OutputSource.NETWORK.value -> config.outputSourceNetwork.signedValue in 7..15
            srw.signedValue == OutputSource.OCCUPANCY.value -> true
            srw.signedValue == OutputSource.BACKUP.value -> true
            else -> false
        }
    }
}
