/*
 * Fills in a StringElement for the occupancy row with a localized label and a binding over
 * OccupancyStatusText; unlike the alarm, purge, heat and coil rows, it sets no hidden check.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class OccupancyStatusElement(
        private val context: MainApplication,
        private val visualiser: FCUDeviceVisualiser
) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.dev_visualiser_status_occupancy)
        it.binding = StringGenerator(OccupancyStatusText(context, visualiser))
    }
}
