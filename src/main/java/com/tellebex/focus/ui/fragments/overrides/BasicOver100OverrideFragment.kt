/*
 * Builds one untitled section with an override switch and a signed value input. The switch is
 * bound to register through BoolOver100SignedRegisterWrapper. The input edits valueRegister and is
 * shown only while that wrapper's boolValue is true.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.BoolOver100SignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement

class BasicOver100OverrideFragment : DeviceOverrideFragment() {

    override fun initializeSections() {
        super.initializeSections()

        val over100Element = BoolOver100SignedRegisterWrapper(device, register)
        val valueWrapper = Signed0100RegisterWrapper(device, valueRegister)

        sections.add(
            Section(
                "",

                SwitchElement {
                    text = getString(R.string.override_override_override)
                    binding = over100Element
                },

                SignedInputElement {
                    text = getString(R.string.override_override_value)
                    // This is a lambda, so it reads the wrapper's current boolValue each time it
                    // is called, not the state when the section was built.
                    hidden = { !over100Element.boolValue }
                    binding = valueWrapper
                },
            )
        )
    }
}
