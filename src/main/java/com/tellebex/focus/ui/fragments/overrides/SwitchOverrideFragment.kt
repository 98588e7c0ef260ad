/*
 * Builds one untitled section for the override screen. Its switch reads and writes register
 * through a plain SignedRegisterWrapper, and its selection over valueRegister offers the BoolOnOff
 * choices.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

@Suppress("DEPRECATION")
class SwitchOverrideFragment : DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()
        val overrideBinding = SignedRegisterWrapper(device, register)
        val valueBinding = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            BoolOnOff
        )
        sections.add(
            Section(
                "",
                arrayOf<Element>(
                    SwitchElement {
                        it.text = getString(R.string.override_override_override)
                        it.binding = overrideBinding
                    },
                    SelectionElement {
                        it.text = getString(R.string.override_override_value)
                        // The value row is hidden while the override is off. The lambda reads
                        // overrideBinding.boolValue each time visibility is checked, so it tracks
                        // changes made through the switch.
                        it.hidden = { !overrideBinding.boolValue }
                        it.binding = valueBinding
                    }
                )
            )
        )
    }
}
