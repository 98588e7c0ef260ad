package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Shows the current status of the occupancy for the device.
 *
 * @property[context] The application context.
 * @property[visualiser] The visualiser for the device being displayed.
 */
internal class ZoneStatusOccupancySection(private val context: MainApplication, private val visualiser: VAVDeviceVisualiser) : (StringElement) -> Unit {
    /**
     * The label is fixed text from resources, while the occupancy value shown beside it comes from
     * the generator binding assigned below.
     */
    override fun invoke(it: StringElement) {
        val formatString = context.getString(R.string.dev_visualiser_zonestatus_occupancystatus)

        // Assign text
        it.text = formatString

        // Assign binding
        it.binding = StringGenerator(VAVZoneOccupancyText(context, visualiser))
    }
}
