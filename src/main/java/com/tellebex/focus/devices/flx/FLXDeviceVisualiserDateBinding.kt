/*
 * Builds the device's date text. When connected, the date components taken from the registers
 * become a Gregorian date, shown as the weekday followed by the long date. When not connected, or
 * when no date can be built, the not-available string is returned.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

class FLXDeviceVisualiserDateBinding(private val context: MainApplication, private val connected: Boolean, private val visualiser: FLXDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var updatedDate = context.getString(R.string.generic_na)
        if (connected) {
            val components = visualiser.dateComponentsFromRegisters()
            Calendar(Calendar.Identifier.GREGORIAN).dateFrom(components)?.let { date ->
                visualiser.dateFormatter.timeZone = components.timeZone
                visualiser.dateFormatter.dateStyle = DateFormatter.Style.LONG
                visualiser.dateFormatter.timeStyle = DateFormatter.Style.NONE
                val longDate = visualiser.dateFormatter.stringFrom(date)
                // Weekday name, then the long date
                visualiser.dateFormatter.dateFormat = "EEEE"
                // The result reads like "Monday, " followed by the long date.
                updatedDate = "${visualiser.dateFormatter.stringFrom(date)}, $longDate"
            }
        }

        return updatedDate
    }
}
