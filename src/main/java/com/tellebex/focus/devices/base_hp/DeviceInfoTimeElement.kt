/*
 * Supplies the device time row in the same way: a stored binding reads register date components,
 * converts them with a Gregorian calendar and formats the time through the visualiser's shared
 * dateFormatter.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

class DeviceInfoTimeElement(private val context: MainApplication,
                            private val connected: Boolean,
                            private val visualiser: BaseHPDeviceVisualiser) : (StringElement) -> Unit {

    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.dev_visualiser_deviceinfo_time)
        // The connected flag is fixed at construction; registers are read only when the binding
        // runs.
        element.binding = StringGenerator {
            var retString = context.getString(R.string.generic_na)

            // If Device is connected it will return the time of the device
            if (connected) {
                val interpretation = visualiser.dateComponentsFromRegisters()
                val date = Calendar(Calendar.Identifier.GREGORIAN).dateFrom(interpretation)
                if (date != null) {
                    // The formatter may still hold another run's pattern or styles, so zone and
                    // styles are set each time.
                    visualiser.dateFormatter.timeZone = interpretation.timeZone
                    visualiser.dateFormatter.dateStyle = DateFormatter.Style.NONE
                    visualiser.dateFormatter.timeStyle = DateFormatter.Style.SHORT
                    val timeString = visualiser.dateFormatter.stringFrom(date)
                    // "z" yields the zone name, giving "<short time> <zone>"; this pattern stays
                    // on the formatter afterwards.
                    visualiser.dateFormatter.dateFormat = "z"
                    retString =  timeString + " " + visualiser.dateFormatter.stringFrom(date)
                }
            }

            retString
        }
    }
}
