/*
 * Builds the device date text for a table row: when connected, it turns the visualiser's
 * register-derived date components into a Gregorian date and formats it with the visualiser's
 * shared date formatter as the weekday, then a comma, then the long date. When not connected, or
 * when no date can be built, it returns the not-available string.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

internal class DeviceInfoDateBinding(
    private val context: MainApplication,
    private val connected: Boolean,
    private val visualiser: HYDDeviceVisualiser
) : (() -> String) {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        if (connected) {
            val dateComponents = visualiser.dateComponentsFromRegisters()
            val date = Calendar(Calendar.Identifier.GREGORIAN).dateFrom(dateComponents)
            if (date != null) {
                visualiser.dateFormatter.timeZone = dateComponents.timeZone
                visualiser.dateFormatter.dateStyle = DateFormatter.Style.LONG
                visualiser.dateFormatter.timeStyle = DateFormatter.Style.NONE
                val string = visualiser.dateFormatter.stringFrom(date)
                // The shared formatter is changed in place, so the weekday pattern stays set on it
                // after this call.
                visualiser.dateFormatter.dateFormat = "EEEE"
                result = "${visualiser.dateFormatter.stringFrom(date)}, $string"
            }
        }
        return result
    }
}
