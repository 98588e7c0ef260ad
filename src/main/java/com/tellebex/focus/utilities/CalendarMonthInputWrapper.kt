/*
 * Keeps the month edited by a calendar month input, starting from a default
 * AnnualRoutineDates.Month; the getter hands back the stored reference, not a copy, and
 * stringValue is always empty.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.AnnualRoutineDates
import com.tellebex.focus.table.Wrapper

class CalendarMonthInputWrapper : Wrapper, CalendarMonthInputElementBinding {

    private var innerMonth = AnnualRoutineDates.Month()

    override val stringValue: String
        get() {
            return ""
        }

    override var calendarMonthValue: AnnualRoutineDates.Month
        get() {
            return innerMonth
        }
        set(value) {
            innerMonth = value
        }
}
