/*
 * Adds one untitled section pairing an override switch on register with a signed input on
 * valueRegister. The input is hidden while the switch's boolValue is false.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Reads and writes both registers as raw signed values, with no over-100 or VFD unit conversion.
 */
class BasicOverrideFragment : DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()

        // Both registers use the plain signed wrapper; the switch state is read through
        // overrideWrapper.boolValue.
        val overrideWrapper = SignedRegisterWrapper(device, register)
        val valueWrapper = SignedRegisterWrapper(device, valueRegister)

        sections.add(
            Section(
                "",

                SwitchElement {
                    text = getString(R.string.override_override_override)
                    binding = overrideWrapper
                },

                SignedInputElement {
                    text = getString(R.string.override_override_value)
                    // This lambda rereads overrideWrapper.boolValue on every call, so visibility
                    // follows the register's current state.
                    hidden = { !overrideWrapper.boolValue }
                    binding = valueWrapper
                },
            )
        )
    }
}
