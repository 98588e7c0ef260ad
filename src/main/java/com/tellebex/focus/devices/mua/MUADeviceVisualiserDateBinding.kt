/*
 * Builds the date text for the visualiser. When connected, it turns the device's clock registers
 * into a Gregorian date and formats it as weekday plus long date; otherwise it gives the generic
 * N/A string.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

class MUADeviceVisualiserDateBinding(private val context: MainApplication,
                                     private val connected: Boolean,
                                     private val visualiser: MUADeviceVisualiser) : () -> String {

    override fun invoke(): String = if (connected) {
        val components = visualiser.dateComponentsFromRegisters()

        val calendar = Calendar(Calendar.Identifier.GREGORIAN)
        val date = calendar.dateFrom(components)

        // A null date means the register components could not be converted, so the text falls back
        // to N/A.
        if (date != null) {
            // The formatter is shared with the visualiser, so its zone and styles are set again
            // before each format.
            visualiser.dateFormatter.timeZone = components.timeZone
            visualiser.dateFormatter.dateStyle = DateFormatter.Style.LONG
            visualiser.dateFormatter.timeStyle = DateFormatter.Style.NONE
            val dateString = visualiser.dateFormatter.stringFrom(date)

            // The pattern "EEEE" gives the full weekday name, which is placed before the long
            // date.
            visualiser.dateFormatter.dateFormat = "EEEE"
            val dayOfWeek = visualiser.dateFormatter.stringFrom(date)

            "$dayOfWeek, $dateString"
        } else {
            context.getString(R.string.generic_na)
        }
    } else {
        context.getString(R.string.generic_na)
    }
}
