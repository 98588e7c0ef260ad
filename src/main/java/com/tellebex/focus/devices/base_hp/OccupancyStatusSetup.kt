/*
 * Sets up a string table element as the occupancy status row, giving it its label and a binding
 * that maps the OccupancyStatus register to Occupied, Unoccupied or N/A.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class OccupancyStatusSetup(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
) : (StringElement) -> Unit {
    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.dev_visualiser_zonestatus_occupancystatus)
        // Each call builds a fresh generator, so no configured element shares it.
        element.binding = StringGenerator(OccupancyStatusText(context, visualiser))
    }
}
