/*
 * Sets up a switch row that edits one input's toggle-upon-closure register, with its visibility
 * decided by a ContactToggleHidden check.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.UnsignedRegisterWrapper

internal class ContactToggleSwitch(
    private val index: Int,
    private val config: FLXInputsConfig,
    private val contactToggleUponClosure: UnsignedRegisterWrapper,
    private val inputMode: SelectionBinding
) : (SwitchElement) -> Unit {

    override fun invoke(it: SwitchElement) {
        it.tag = "ContactToggleUponClosure"
        it.userInfo = index
        it.text = config.getString(R.string.flx_inputs_inputx_toggleuponclosure)
        // The check reads the input mode and contact mode each time it is invoked, not once here.
        it.hidden = ContactToggleHidden(inputMode, config, index)
        it.binding = contactToggleUponClosure
    }

}
