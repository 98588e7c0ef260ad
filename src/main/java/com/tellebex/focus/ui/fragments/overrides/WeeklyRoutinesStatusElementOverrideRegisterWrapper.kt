/*
 * Has the same shape as the occupied wrapper but binds the switch to the overridden flag of the
 * statuses entry at index identifier; writing changes that entry in place.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SwitchBinding

class WeeklyRoutinesStatusElementOverrideRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    identifier: Int
) :
    WeeklyRoutinesStatusElementRegisterWrapper(device, linkedRegisterName, identifier),
    SwitchBinding {
    override var boolValue: Boolean
        get() = weeklyRoutinesStatusValue.statuses[identifier].overridden
        set(newValue) {
            weeklyRoutinesStatusValue.statuses[identifier].overridden = newValue
        }
}
