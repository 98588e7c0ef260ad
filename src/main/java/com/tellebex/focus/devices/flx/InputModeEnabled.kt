package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputModeEnabled(private val inputMode: SelectionBinding) : () -> Boolean {
    override operator fun invoke(): Boolean {
        // Bindings that are not SignedRegisterWrapper always report enabled.
        val register = inputMode as? SignedRegisterWrapper ?: return true
        // Only a signed value of 26 disables.
        return register.signedValue != 26
    }
}
