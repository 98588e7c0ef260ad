package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

// From software version 720 on, shown only while the input mode is 2 and the contact mode is TOGGLE.
internal class ContactToggleHidden(
    private val inputMode: SelectionBinding,
    private val config: FLXInputsConfig,
    private val index: Int
) : () -> Boolean {
    /**
     * True means hidden. Below version 720, takeIf yields null. A non-SignedRegisterWrapper
     * binding also yields null. Both reach the elvis and hide the switch.
     */
    override fun invoke(): Boolean =
        (inputMode as? SignedRegisterWrapper)?.let { inputMode ->
            (config.device.softwareVersion >= 720).takeIf { it }?.let { _ ->
                !(inputMode.signedValue == 2 && config.contactMode[index].enumValue == FLXInputsConfig.ContactMode.TOGGLE)
            }
        } ?: true
}
