/*
 * Builds the device's time text. When connected, the date components taken from the registers
 * become a Gregorian date, shown as the short time followed by the zone name. When not connected,
 * or when no date can be built, the not-available string is returned.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

class FLXDeviceVisualiserTimeBinding(private val context: MainApplication, private val connected: Boolean, private val visualiser: FLXDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var updatedTime = context.getString(R.string.generic_na)
        if (connected) {
            val components = visualiser.dateComponentsFromRegisters()
            Calendar(Calendar.Identifier.GREGORIAN).dateFrom(components)?.let { date ->
                visualiser.dateFormatter.timeZone = components.timeZone
                visualiser.dateFormatter.dateStyle = DateFormatter.Style.NONE
                visualiser.dateFormatter.timeStyle = DateFormatter.Style.SHORT
                val shortTime = visualiser.dateFormatter.stringFrom(date)
                // Short time followed by the time zone name
                visualiser.dateFormatter.dateFormat = "z"
                // The zone name comes from the register components, since it was set on the
                // formatter above.
                updatedTime = "$shortTime ${visualiser.dateFormatter.stringFrom(date)}"
            }
        }

        return updatedTime
    }

}
