/*
 * Builds the same switch-and-value override section as OutputOverrideFragment, but wraps the
 * switch in BoolOver100SignedRegisterWrapper and the numeric input in Max100SignedRegisterWrapper.
 * The first override register's stored value picks the value row, and that row is hidden while the
 * switch is off.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.BoolOver100SignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement

class Over100IOutputOverrideFragment  : DeviceOverrideFragment() {

    private enum class OutputMode { PROPORTIONAL, DIFFERENTIAL }

    override fun initializeSections() {
        super.initializeSections()

        val register = BoolOver100SignedRegisterWrapper(device,register)
        val valueRegister = Max100SignedRegisterWrapper(device,valueRegister)
        // Passes the raw property through this., since the local Max100 wrapper shadows its name,
        // so the on/off selection does not go through that wrapper.
        val onOffRegister = EnumSignedRegisterWrapper(device,this.valueRegister,Bool100OnOff)

        var section = arrayOf<Element>(
                SwitchElement{
                    text = getString(R.string.override_override_override)
                    binding = register
                }
        )
        // a stored value of 0 in the first override register means differential output
        when( when(val value = device.holdingRegister(overrideRegisters.first())?.value) {
            is SignedRegisterValue -> {
                if (value.value==0) OutputMode.DIFFERENTIAL
                else OutputMode.PROPORTIONAL
            }
            else -> null
        }) {
            OutputMode.PROPORTIONAL -> section += SignedInputElement {
                text = getString(R.string.override_override_value)
                // Read from the switch's wrapper each time the lambda runs, not fixed when the
                // section is built.
                hidden = { !register.boolValue }
                binding = valueRegister
            }
            OutputMode.DIFFERENTIAL -> section+=SelectionElement{
                text=getString(R.string.override_override_value)
                hidden = { !register.boolValue }
                binding = onOffRegister
            }
            else -> {}
        }
        sections.add(Section("",section))
    }
}
