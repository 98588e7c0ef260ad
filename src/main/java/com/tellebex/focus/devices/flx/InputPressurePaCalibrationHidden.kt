/*
 * Hide predicate that returns true unless the input-mode binding is a SignedRegisterWrapper
 * reading 9, the value all four InputPressurePa predicates test.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

class InputPressurePaCalibrationHidden(private val inputMode: SelectionBinding): () -> Boolean {
    override fun invoke(): Boolean {
        val inputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        return inputMode.signedValue != 9
    }
}
