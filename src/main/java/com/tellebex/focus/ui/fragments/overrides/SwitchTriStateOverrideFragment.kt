/*
 * Builds one section with an override switch bound to the override register and a selection bound
 * to the value register through Bool12OnOff; the selection is hidden while the switch reads false.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SwitchTriStateOverrideFragment : DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()

        val onOffWrapper = SignedRegisterWrapper(device, register)
        val truncValueWrapper =
            EnumSignedRegisterWrapper(device, valueRegister, Bool12OnOff)

        sections.add(
            Section(
                "",
                arrayOf(
                    SwitchElement {
                        text = getString(R.string.override_override_override)
                        binding = onOffWrapper
                    },
                    SelectionElement {
                        text = getString(R.string.override_override_value)
                        // A lambda rather than a fixed value, so the check reads the switch's
                        // current state each time it is called.
                        hidden = { !onOffWrapper.boolValue }
                        binding = truncValueWrapper
                    },
                )
            )
        )
    }
}
