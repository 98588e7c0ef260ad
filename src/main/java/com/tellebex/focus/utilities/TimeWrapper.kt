package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Time
import com.tellebex.focus.table.Wrapper
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter

/**
 * Binds a Time to a time input. The display string uses the short time style and falls back to the
 * not-available text.
 */
class TimeWrapper :
        Wrapper,
        TimeInputElementBinding {

    override var timeValue = Time()

    override val stringValue: String
        get() {
            // The time has to be valid to be formatted.
            if (!timeValue.isValid) {
                return MainApplication.instance!!.getString(R.string.generic_na)
            }

            // The time is valid, so format it.
            val components = DateComponents()
            // Only hour and minute are set, because the short time style below shows no date part.
            components.hour = timeValue.hours
            components.minute = timeValue.minutes

            // Convert the time into a date so that it can be formatted.
            val date = Calendar.current.dateFrom(components)
                    ?: return MainApplication.instance!!.getString(R.string.generic_na)

            val formatter = DateFormatter()
            formatter.timeStyle = DateFormatter.Style.SHORT
            return formatter.stringFrom(date)
        }
}
