/*
 * Sets up the device time row in a string table: it sets the label, hides the row through
 * DeviceInfoTimeHidden when there is no real-time clock, and takes the value from
 * DeviceInfoTimeBinding wrapped in a StringGenerator.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class DeviceInfoTimeElement(
    private val context: MainApplication,
    private val visualiser: HYDDeviceVisualiser,
    private val connected: Boolean
) : (StringElement) -> Unit {
    override fun invoke(table: StringElement) {
        table.text = context.getString(R.string.dev_visualiser_deviceinfo_time)
        table.hidden = DeviceInfoTimeHidden(visualiser)
        table.binding = StringGenerator(DeviceInfoTimeBinding(context, connected, visualiser))
    }
}
