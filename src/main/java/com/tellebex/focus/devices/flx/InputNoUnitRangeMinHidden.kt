/*
 * Hidden-state check, recomputed on every invoke from the input-mode binding.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputNoUnitRangeMinHidden(
    private val inputMode: SelectionBinding,
) : () -> Boolean {

    override fun invoke(): Boolean {
        val signedInputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        // Only the exact signed value 27 shows the field; any other value, including 0 or a
        // negative, hides it.
        return signedInputMode.signedValue != 27
    }

}
