/*
 * Adapts a device register holding a DailySchedule to both the daily schedule and weekly routine
 * day bindings. Both views share the one register, and the weekly day is converted to and from the
 * daily schedule on every access.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.DailySchedule
import com.tellebex.focus.focus.DailyScheduleRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.WeeklyRoutineDay

class DailyScheduleRegisterWrapper(device: Device, linkedRegisterName: String):
    RegisterWrapper(device = device, linkedRegisterName = linkedRegisterName), DailyScheduleInputElementBinding, WeeklyRoutineDayInputElementBinding {

    override var dailyScheduleValue: DailySchedule
        get()
        {
            val registerValue = this.register()?.value as? DailyScheduleRegisterValue
            // A missing register, or a register holding another value type, yields an empty
            // DailySchedule.
            return registerValue?.value ?: DailySchedule()
        }
        set(newValue)
        {
            this.setRegisterValue(DailyScheduleRegisterValue(newValue))
        }

    override val stringValue: String
        get()
        {
            // No text form is given for a schedule.
            return ""
        }

    override var weeklyRoutineDayValue: WeeklyRoutineDay
        get()
        {
            return WeeklyRoutineDay(this.dailyScheduleValue)
        }
        set(newValue)
        {
            this.dailyScheduleValue = DailySchedule(newValue)
        }
}
