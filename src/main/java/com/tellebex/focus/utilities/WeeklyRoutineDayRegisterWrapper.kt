/*
 * Binds a device register to a WeeklyRoutineDay input, reading through register() and writing
 * through setRegisterValue.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.WeeklyRoutineDay
import com.tellebex.focus.focus.WeeklyRoutineDayRegisterValue

class WeeklyRoutineDayRegisterWrapper(
        device: Device,
        linkedRegisterName: String
) : RegisterWrapper(device, linkedRegisterName), WeeklyRoutineDayInputElementBinding {

    /**
     * The label is always empty, whatever the register holds.
     */
    override val stringValue: String
        get() {
            return ""
        }

    /**
     * A missing register, or a value of another type, yields a fresh default WeeklyRoutineDay.
     */
    override var weeklyRoutineDayValue: WeeklyRoutineDay
        get() = register().let { it?.value as? WeeklyRoutineDayRegisterValue }?.value
                ?: WeeklyRoutineDay()
        set(value) {
            val registerValue = WeeklyRoutineDayRegisterValue(value)
            setRegisterValue(registerValue)
        }
}
