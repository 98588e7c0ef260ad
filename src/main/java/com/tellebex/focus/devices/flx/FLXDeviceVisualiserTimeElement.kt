/*
 * Sets up a table row with the time label and binds its value to a StringGenerator over the time
 * binding; the connected flag is fixed when the row is built.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class FLXDeviceVisualiserTimeElement(private val context: MainApplication, private val connected: Boolean, private val visualiser: FLXDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.dev_visualiser_deviceinfo_time)
        it.binding = StringGenerator(FLXDeviceVisualiserTimeBinding(context, connected, visualiser))
    }
}
