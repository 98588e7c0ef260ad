/*
 * Fills a string element with two generated strings. Its label text comes from
 * OccupancyStatusLabel and its value comes from OccupancyStatusText, each wrapped in a
 * StringGenerator.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class ZoneStatusStringElement(private val accessor : MUADeviceAccessor, private val application : MainApplication, private val visualiser : MUADeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.textBinding = StringGenerator(OccupancyStatusLabel(accessor, application))
        it.binding = StringGenerator(OccupancyStatusText(application, visualiser))
    }
}
