/*
 * Exposes the occupied flag of one entry, chosen by identifier, in the parent's
 * weeklyRoutinesStatusValue as a switch's boolean, reading and writing that entry in place.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SwitchBinding

class WeeklyRoutinesStatusElementOccupiedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    identifier: Int
) :
    WeeklyRoutinesStatusElementRegisterWrapper(device, linkedRegisterName, identifier),
    SwitchBinding {
    override var boolValue: Boolean
        get() = weeklyRoutinesStatusValue.statuses[identifier].occupied
        set(newValue) {
            weeklyRoutinesStatusValue.statuses[identifier].occupied = newValue
        }
}
