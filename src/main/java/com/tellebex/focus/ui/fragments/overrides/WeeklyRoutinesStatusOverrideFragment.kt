/*
 * Adds to the inherited sections one untitled section of two switches. The first is bound to a
 * wrapper over register. The second is bound to a wrapper over valueRegister and is hidden
 * whenever the first reads false.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement

class WeeklyRoutinesStatusOverrideFragment : DeviceOverrideFragment() {

    override fun initializeSections() {
        super.initializeSections()

        // Both wrappers are given userInfo with !!, so building the sections throws if it is still
        // null at this point.
        val override = WeeklyRoutinesStatusElementOverrideRegisterWrapper(device, register, userInfo!!)
        val value = WeeklyRoutinesStatusElementOccupiedRegisterWrapper(device, valueRegister, userInfo!!)

        sections.add(Section(
            "",
            arrayOf(
                SwitchElement {
                    it.text = getString(R.string.override_override_override)
                    it.binding = override
                },
                SwitchElement {
                    it.text = getString(R.string.override_override_value)
                    it.hidden = { !override.boolValue }
                    it.binding = value
                }
            )
        ))
    }
}
