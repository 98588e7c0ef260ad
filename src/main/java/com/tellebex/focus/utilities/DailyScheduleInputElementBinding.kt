/*
 * Contract for an element that reads, writes and shows a DailySchedule.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.DailySchedule

interface DailyScheduleInputElementBinding
{
    var dailyScheduleValue: DailySchedule
    val stringValue: String
}
