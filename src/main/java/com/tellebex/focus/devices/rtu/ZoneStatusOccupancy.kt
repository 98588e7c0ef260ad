/*
 * Configures a StringElement as the zone occupancy row. It sets the label and binds the text to an
 * occupancy string generator, and it sets no hidden check.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class ZoneStatusOccupancy(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(p1: StringElement) = p1.run {
        this.text = this@ZoneStatusOccupancy.context.getString(R.string.dev_visualiser_zonestatus_occupancystatus)
        // StringGenerator wraps ZoneStatusOccupancyBinding, which yields occupied, unoccupied or
        // N/A text.
        this.binding = StringGenerator(ZoneStatusOccupancyBinding(this@ZoneStatusOccupancy.context, this@ZoneStatusOccupancy.visualiser))
    }
}
