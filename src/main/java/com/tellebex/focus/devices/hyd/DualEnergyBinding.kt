/*
 * Reports the proof-auxiliary on or off state for the dual energy row, read from the
 * ProofAuxiliary input register.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class DualEnergyBinding(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser) : (() -> String) {
    override fun invoke(): String {
        // This stays not-available when the register is missing or its value is not a
        // SignedRegisterValue.
        var result = context.getString(R.string.generic_na)
        (visualiser.device.inputRegister("ProofAuxiliary")?.value as? SignedRegisterValue)?.also {
            // Only exactly 1 means on; 0, 2 or any other value reads as off.
            result = if (it.value == 1) {
                context.getString(R.string.hyd_visualiser_inputs_dualenergy_proofauxiliaryon)
            } else {
                context.getString(R.string.hyd_visualiser_inputs_dualenergy_proofauxiliaryoff)
            }
        }
        return result
    }
}
