/*
 * Supplies the device date row: invoke sets the label and stores a binding that reads register
 * date components, converts them with a Gregorian calendar and formats them through the
 * visualiser's shared dateFormatter.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateFormatter

class DeviceInfoDateElement(private val context: MainApplication,
                            private val connected: Boolean,
                            private val visualiser: BaseHPDeviceVisualiser) : (StringElement) -> Unit {

    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.dev_visualiser_deviceinfo_date)
        // The connected flag is fixed at construction; registers are read only when the binding
        // runs.
        element.binding = StringGenerator {
            var retString = context.getString(R.string.generic_na)

            // If Device is connected it will return the date of the device
            if (connected) {
                val interpretation = visualiser.dateComponentsFromRegisters()
                val date = Calendar(Calendar.Identifier.GREGORIAN).dateFrom(interpretation)
                if (date != null) {
                    // The shared formatter keeps the previous run's settings, so zone and styles
                    // are reset each time.
                    visualiser.dateFormatter.timeZone = interpretation.timeZone
                    visualiser.dateFormatter.dateStyle = DateFormatter.Style.LONG
                    visualiser.dateFormatter.timeStyle = DateFormatter.Style.NONE
                    val dateString = visualiser.dateFormatter.stringFrom(date)
                    // Reusing the date with this pattern yields the weekday, giving "<weekday>,
                    // <long date>".
                    visualiser.dateFormatter.dateFormat = "EEEE"
                    retString = visualiser.dateFormatter.stringFrom(date) + ", " + dateString
                }
            }

            retString
        }
    }
}
