/*
 * Hide predicate on the input-mode register.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputNoUnitRangeMaxHidden(
    private val inputMode: SelectionBinding,
) : () -> Boolean {

    override fun invoke(): Boolean {
        // A binding of another type has no signed value to compare, so this returns true.
        val signedInputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        // Example: 27 gives false (shown), and 5 gives true (hidden).
        return signedInputMode.signedValue != 27
    }

}
