/*
 * Contract for reading and replacing the AnnualRoutineDates.Month edited by a month input element.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.AnnualRoutineDates

interface CalendarMonthInputElementBinding {

    var calendarMonthValue: AnnualRoutineDates.Month

    val stringValue: String
}
