/*
 * Hidden-state predicate; invoke reads the binding each time instead of caching a result.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

// Shown only while the input mode is 25.
internal class InputLevelMillimetersRangeMinHidden(
    private val inputMode: SelectionBinding
) : () -> Boolean {
    /**
     * Non-signed bindings short-circuit to true through the elvis.
     */
    override fun invoke(): Boolean =
        (inputMode as? SignedRegisterWrapper)?.let { it.signedValue != 25 } ?: true
}
