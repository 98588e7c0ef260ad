/*
 * Fills a table string row with a zone's occupancy status, pairing a fixed label with a callable
 * that reads the device's occupancy register.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Occupancy status.
 */

internal class ZoneStatusOccupancyElement(private val context: MainApplication,
                                          private val visualiser: FLXDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.dev_visualiser_zonestatus_occupancystatus)
        // Unlike the backup row, no hidden callable is assigned here.
        it.binding = StringGenerator(ZoneStatusOccupancyText(context, visualiser))
    }
}
