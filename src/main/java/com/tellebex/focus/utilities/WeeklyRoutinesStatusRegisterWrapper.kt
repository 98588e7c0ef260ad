/*
 * Reads a device register as a WeeklyRoutinesStatus, falling back to a new default one when the
 * register is missing or holds another value type; writing stores a newly wrapped value.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.WeeklyRoutinesStatus
import com.tellebex.focus.focus.WeeklyRoutinesStatusRegisterValue

open class WeeklyRoutinesStatusRegisterWrapper(device: Device, linkedRegisterName: String)
    : RegisterWrapper(device, linkedRegisterName) {

    var weeklyRoutinesStatusValue: WeeklyRoutinesStatus
    get() = (register()?.value as? WeeklyRoutinesStatusRegisterValue)?.value ?: WeeklyRoutinesStatus()
    set(value) {
        registerValue = WeeklyRoutinesStatusRegisterValue(value) }
}
