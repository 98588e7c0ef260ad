/*
 * Builds the override screen as one untitled section. It holds a switch that turns the override on
 * and off and a selection that picks the value. The switch is bound to register through
 * BoolOver100SignedRegisterWrapper, and the selection is bound to valueRegister with the
 * Bool100OnOff choices.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.BoolOver100SignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

@Suppress("DEPRECATION")
class SwitchOver100OverrideFragment : DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()
        val overrideBinding = BoolOver100SignedRegisterWrapper(device, register)
        val valueBinding = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            Bool100OnOff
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
                        // This is a lambda, so visibility follows the override switch's current
                        // boolValue each time it is evaluated, not the state at setup.
                        it.hidden = { !overrideBinding.boolValue }
                        it.binding = valueBinding
                    }
                )
            )
        )
    }
}
