/*
 * Adds two switches for a schedule device. The first binds to the override register's overridden
 * flag, and the second binds to the value register's occupied flag. The second switch is hidden
 * whenever the first is off, so occupancy can only be changed while the override is on.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement

class ScheduleDeviceOverrideFragment: DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()

        val overrideWrapper = ScheduleDeviceOverrideRegisterWrapper(device, register)
        val occupiedWrapper = ScheduleDeviceOccupiedRegisterWrapper(device, valueRegister)
        sections.add(Section("",
            SwitchElement {
                text = getString(R.string.override_override_override)
                binding = overrideWrapper
            },
            SwitchElement {
                text = getString(R.string.override_override_value)
                hidden = {!overrideWrapper.boolValue}
                binding = occupiedWrapper
            }
        ))
    }
}
