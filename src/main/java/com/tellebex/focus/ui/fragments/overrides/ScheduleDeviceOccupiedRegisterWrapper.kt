/*
 * Exposes the occupied flag of the linked register's schedule-device value as a switch binding,
 * reading and writing scheduleDeviceValue directly.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SwitchBinding
import com.tellebex.focus.utilities.ScheduleDeviceRegisterWrapper

class ScheduleDeviceOccupiedRegisterWrapper(device: Device, linkedRegisterName: String): ScheduleDeviceRegisterWrapper(device, linkedRegisterName),
    SwitchBinding {
    override var boolValue: Boolean
        get() = scheduleDeviceValue.occupied
        set(value) {
            scheduleDeviceValue.occupied = value
        }
}
