package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

// Hidden on software before 720 or when the input mode isn't 2
internal class ContactModeHidden(private val inputMode: SelectionBinding, private val config: FLXInputsConfig) : () -> Boolean {
    /**
     * A binding that isn't a SignedRegisterWrapper hides it regardless of the software version.
     */
    override fun invoke(): Boolean = (inputMode as? SignedRegisterWrapper)?.run {
        config.device.softwareVersion < 720 || signedValue != 0x2
    } ?: true
}
