/*
 * Builds the time text for the visualiser. When connected, it turns the device's clock registers
 * into a Gregorian date and formats it as short time plus zone; otherwise it gives the generic N/A
 * string.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

class MUADeviceVisualiserTimeBinding(private val context: MainApplication,
                                     private val connected: Boolean,
                                     private val visualiser: MUADeviceVisualiser) : () -> String {

    override fun invoke(): String = if (connected) {
        val components = visualiser.dateComponentsFromRegisters()

        val calendar = Calendar(Calendar.Identifier.GREGORIAN)
        val date = calendar.dateFrom(components)

        if (date != null) {
            // The formatter is shared with the visualiser, so the zone and styles are set again
            // before each format, using the zone from the register components.
            visualiser.dateFormatter.timeZone = components.timeZone
            visualiser.dateFormatter.dateStyle = DateFormatter.Style.NONE
            visualiser.dateFormatter.timeStyle = DateFormatter.Style.SHORT
            val timeString = visualiser.dateFormatter.stringFrom(date)

            // The pattern "z" formats the time-zone name, which is appended after a space.
            visualiser.dateFormatter.dateFormat = "z"
            val zoneString = visualiser.dateFormatter.stringFrom(date)

            "$timeString $zoneString"
        } else {
            context.getString(R.string.generic_na)
        }
    } else {
        context.getString(R.string.generic_na)
    }
}
