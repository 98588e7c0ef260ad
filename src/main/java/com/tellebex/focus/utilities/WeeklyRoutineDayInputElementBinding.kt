/*
 * Contract for reading, writing and labelling a WeeklyRoutineDay input value.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.WeeklyRoutineDay

interface WeeklyRoutineDayInputElementBinding {
    var weeklyRoutineDayValue: WeeklyRoutineDay

    val stringValue: String
}
