/*
 * Builds an output's override section: a switch bound to the override register, then one value row
 * picked by the first override register's stored value. The row is either a numeric input or an
 * on/off selection, bound to the value register and hidden while the switch is off. A missing or
 * non-signed stored value leaves only the switch.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class OutputOverrideFragment  : DeviceOverrideFragment() {

    private enum class OutputMode { PROPORTIONAL, DIFFERENTIAL }

    override fun initializeSections() {
        super.initializeSections()

        val register = SignedRegisterWrapper(device,register)
        val valueRegister = SignedRegisterWrapper(device,valueRegister)
        // this.valueRegister reaches the property hidden by the local above, so the selection
        // wraps the raw register rather than the signed wrapper.
        val onOffRegister = EnumSignedRegisterWrapper(device,this.valueRegister, Bool100OnOff)

        var section = arrayOf<Element>(
                SwitchElement{
                    text = getString(R.string.override_override_override)
                    binding = register
                }
        )
        // first() throws on an empty overrideRegisters; a null result here adds no value row.
        val holdingRegister = device.holdingRegister(overrideRegisters.first())
        // a stored value of 0 in the first override register means differential output
        when( when(val value = holdingRegister?.value) {
            is SignedRegisterValue -> {
                // For example, a stored 0 gives the selection and 40 gives the numeric input.
                if (value.value==0) OutputMode.DIFFERENTIAL
                else OutputMode.PROPORTIONAL
            }
            else -> null
        }) {
            OutputMode.PROPORTIONAL -> section += SignedInputElement {
                text = getString(R.string.override_override_value)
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
        // Placed after the parent's sections, with no title.
        sections.add(Section("",section))
    }
}
