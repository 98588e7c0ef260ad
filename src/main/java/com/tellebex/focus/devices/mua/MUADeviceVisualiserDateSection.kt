/*
 * Sets up the device date row with a localized label and text from the date binding, and hides the
 * row when the device has no real-time clock.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class MUADeviceVisualiserDateSection(private val context: MainApplication,
                                     private val visualiser: MUADeviceVisualiser,
                                     private val connected: Boolean) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.dev_visualiser_deviceinfo_date)
        it.hidden = MUADeviceVisualiserDateHidden(visualiser)
        // The binding takes connected before visualiser, the reverse of this class's parameter
        // order.
        it.binding = StringGenerator(MUADeviceVisualiserDateBinding(context, connected, visualiser))
    }
}
