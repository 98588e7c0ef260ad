/*
 * Builds the device time text for a table row: when connected, it turns the visualiser's
 * register-derived date components into a Gregorian date and formats it with the visualiser's
 * shared formatter as the short time, then a space, then the zone pattern. When not connected, or
 * when no date results, it returns the not-available string.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

internal class DeviceInfoTimeBinding(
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
                visualiser.dateFormatter.dateStyle = DateFormatter.Style.NONE
                visualiser.dateFormatter.timeStyle = DateFormatter.Style.SHORT
                val string = visualiser.dateFormatter.stringFrom(date)
                // This mutates the shared formatter, so the zone pattern stays set on it
                // afterwards.
                visualiser.dateFormatter.dateFormat = "z"
                result = "$string ${visualiser.dateFormatter.stringFrom(date)}"
            }
        }
        return result
    }
}
