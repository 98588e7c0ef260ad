package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputLevelMetersRangeMinHidden(private val inputMode: SelectionBinding) : () -> Boolean {
    override operator fun invoke(): Boolean {
        // Bindings that are not SignedRegisterWrapper always report hidden.
        val register = inputMode as? SignedRegisterWrapper ?: return true
        // Only a signed value of 26 shows the row.
        return register.signedValue != 26
    }
}
