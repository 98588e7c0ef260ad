/*
 * Builds one untitled override section. Its switch drives register through
 * BoolOver2SignedRegisterWrapper, and its selection sets valueRegister from the Bool01OnOff
 * choices.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.BoolOver2SignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

@Suppress("DEPRECATION")
class SwitchTriStateOffOnAutoOverrideFragment : DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()
        // The wrapper is kept in a local, so the hidden lambda below reads boolValue from the same
        // instance the switch is bound to.
        val overrideBinding = BoolOver2SignedRegisterWrapper(device, register)
        val valueBinding = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            Bool01OnOff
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
                        // The value selection is shown only while that override switch reads true.
                        it.hidden = { !overrideBinding.boolValue }
                        it.binding = valueBinding
                    }
                )
            )
        )
    }
}
