/*
 * Sets up the device date row in a string table: it sets the label, hides the row through
 * DeviceInfoDateHidden when there is no real-time clock, and takes the value from
 * DeviceInfoDateBinding wrapped in a StringGenerator.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class DeviceInfoDateElement(
    private val context: MainApplication,
    private val visualiser: HYDDeviceVisualiser,
    private val connected: Boolean
) : (StringElement) -> Unit {
    override fun invoke(table: StringElement) {
        table.text = context.getString(R.string.dev_visualiser_deviceinfo_date)
        table.hidden = DeviceInfoDateHidden(visualiser)
        table.binding = StringGenerator(DeviceInfoDateBinding(context, connected, visualiser))
    }
}
