/*
 * Sets up the zone demand circuit 2 row in a string table: it sets the label, makes visibility
 * depend on the heatpump sequence through ZoneDemandCirc2Hidden, and takes the text from
 * ZoneDemandCirc2Binding wrapped in a StringGenerator.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class ZoneDemandCirc2Element(
    private val context: MainApplication,
    private val accessor: HYDDeviceAccessor,
    private val visualiser: HYDDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(table: StringElement) {
        table.text = context.getString(R.string.hyd_visualiser_inputs_zonedemandcirc2)
        table.hidden = ZoneDemandCirc2Hidden(accessor)
        table.binding = StringGenerator(ZoneDemandCirc2Binding(context, visualiser))
    }
}
