/*
 * Sets up the season row with its localized label and a text binding that reads the device's
 * active season; unlike the date and time rows, it sets no hidden check.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class MUADeviceVisualiserSeasonSection(private val context: MainApplication,
                                       private val connected: Boolean,
                                       private val visualiser: MUADeviceVisualiser) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.mua_visualiser_operation_season)
        it.binding = StringGenerator(MUADeviceVisualiserSeasonBinding(context, connected, visualiser))
    }
}
