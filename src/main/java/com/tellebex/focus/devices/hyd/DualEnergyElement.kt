/*
 * Sets up the dual energy row in a string table: it sets the label, makes visibility depend on the
 * accessor's heatpump sequence through DualEnergyHidden, and takes the text from
 * DualEnergyBinding, which reads the visualiser's device.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class DualEnergyElement(
    private val context: MainApplication,
    private val accessor: HYDDeviceAccessor,
    private val visualiser: HYDDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(table: StringElement) {
        table.text = context.getString(R.string.hyd_visualiser_inputs_dualenergy)
        table.hidden = DualEnergyHidden(accessor)
        table.binding = StringGenerator(DualEnergyBinding(context, visualiser))
    }
}
