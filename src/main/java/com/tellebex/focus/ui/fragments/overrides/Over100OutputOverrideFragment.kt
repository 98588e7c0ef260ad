/*
 * Builds the override section for a device output from the fields the base setup prepares. The
 * section starts with a switch bound to the override register. The first override register's
 * current value then decides whether a numeric input or a selection follows, and either one is
 * bound to the value register. That value row is hidden while the switch is off. If the first
 * override register is missing or its value isn't signed, the section holds only the switch.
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

class Over100OutputOverrideFragment: DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()
        val boolWrapper = BoolOver100SignedRegisterWrapper(device, register)
        val maxWrapper = Max100SignedRegisterWrapper(device, valueRegister)
        val enumWrapper = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            Bool100OnOff
        )

        val elements = mutableListOf<Element>(
            SwitchElement {
                text = getString(R.string.override_override_override)
                binding = boolWrapper
            },
        )

        // first() throws NoSuchElementException on an empty list, so overrideRegisters must hold
        // at least one entry by the time this runs.
        val overrideRegister = overrideRegisters.first()
        val regValue = device.holdingRegister(overrideRegister)?.value
        // A zero in the first override register selects proportional output, anything else differential
        val modeValue = (regValue as? SignedRegisterValue)?.let {
            if (it.value == 0) OutputMode.PROPORTIONAL else OutputMode.DIFFERENTIAL
        }
        // A null mode falls to the empty else branch, so no value element is added and the user
        // can only toggle the override.
        when (modeValue){
            OutputMode.PROPORTIONAL -> {
                elements.add(SignedInputElement {
                    text = getString(R.string.override_override_value)
                    // hidden is a lambda rather than a fixed flag, so visibility follows
                    // boolWrapper's state whenever it is evaluated, not its state at build time.
                    hidden = {!boolWrapper.boolValue}
                    binding = maxWrapper
                })
            }
            OutputMode.DIFFERENTIAL -> {
                elements.add(SelectionElement {
                    text = getString(R.string.override_override_value)
                    hidden = {!boolWrapper.boolValue}
                    binding = enumWrapper
                })
            }
            else -> {}
        }

        // The elements are spread into Section's vararg, and the section has an empty title.
        sections.add(Section("", *elements.toTypedArray()))
    }

    /**
     * Used only to choose which value element to add.
     */
    private enum class OutputMode {
        PROPORTIONAL, DIFFERENTIAL
    }
}
