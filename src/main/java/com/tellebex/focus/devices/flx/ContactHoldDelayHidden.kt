package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

// Shown only from software 720 on, when input mode is 2 and the contact mode is HOLD
internal class ContactHoldDelayHidden(private val inputMode: SelectionBinding,
                                      private val config: FLXInputsConfig,
                                      private val i: Int) : () -> Boolean {
    override fun invoke() = (inputMode as? SignedRegisterWrapper)?.run {
        // The index i must select an entry of config.contactMode; that entry is read only on 720+
        // with mode 2.
        config.device.softwareVersion < 720 || !(signedValue == 0x2 && config.contactMode[i].enumValue == FLXInputsConfig.ContactMode.HOLD)
    } ?: true
}
