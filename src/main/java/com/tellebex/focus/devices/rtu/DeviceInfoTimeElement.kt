/*
 * Fills a table string element with a label and a binding that shows the device clock's time. The
 * binding reads date components from the visualiser's registers, builds a Gregorian date and
 * formats the short time followed by the zone name, using the visualiser's shared formatter.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

internal class DeviceInfoTimeElement(
    private val context: MainApplication,
    private val connected: Boolean,
    private val visualiser: RTUDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.dev_visualiser_deviceinfo_time)
        // The binding runs later, but connected is fixed when this element is built. Offline, or
        // when the components form no date, it shows the generic_na string.
        it.binding = StringGenerator {
            var result = context.getString(R.string.generic_na)
            if (connected) {
                val components = visualiser.dateComponentsFromRegisters()
                val calendar = Calendar(Calendar.Identifier.GREGORIAN)
                val date = calendar.dateFrom(components)
                if (date != null) {
                    // The formatter is shared with the date element, which leaves a weekday
                    // pattern in it, so the zone and styles are set again on every run.
                    visualiser.dateFormatter.timeZone = components.timeZone
                    visualiser.dateFormatter.dateStyle = DateFormatter.Style.NONE
                    visualiser.dateFormatter.timeStyle = DateFormatter.Style.SHORT
                    val actualTime = visualiser.dateFormatter.stringFrom(date)
                    visualiser.dateFormatter.dateFormat = "z" // Time zone
                    val actualTimeZone = visualiser.dateFormatter.stringFrom(date)
                    result = "$actualTime $actualTimeZone"
                }
            }
            result
        }
    }
}
