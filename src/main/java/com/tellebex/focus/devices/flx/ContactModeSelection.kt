/*
 * Fills in the selection element for input i's contact mode: it gets a tag and label, binds to
 * that input's contact-mode entry, and is hidden before software 720 or outside input mode 2.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement

internal class ContactModeSelection(private val i: Int,
                                    private val config: FLXInputsConfig,
                                    private val inputMode: SelectionBinding) : (SelectionElement) -> Unit {
    override fun invoke(se: SelectionElement) = se.run {
        tag = "ContactMode"
        userInfo = i
        text = config.getString(R.string.flx_inputs_inputx_contactmode)
        // ContactModeHidden reads inputMode each time it is invoked, so visibility follows later
        // input mode changes.
        hidden = ContactModeHidden(inputMode, config)
        binding = config.contactMode[i]
    }
}
