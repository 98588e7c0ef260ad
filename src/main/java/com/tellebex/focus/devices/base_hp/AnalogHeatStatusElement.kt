/*
 * Fills in a table StringElement for the analog heat row: a label, an AnalogHeatHidden predicate
 * and a StringGenerator around AnalogHeatStatusText that produces the value text.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class AnalogHeatStatusElement(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
    private val accessor: BaseHPDeviceAccessor
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.basehp_visualiser_status_auxiliaryheat)
        // The row is hidden unless the display flag is set: bit 0x20 of displaySetup from software
        // version 740, showAuxHeat before that.
        it.hidden = AnalogHeatHidden(visualiser, accessor)
        it.binding = StringGenerator(
            AnalogHeatStatusText(context, visualiser, accessor)
        )
    }
}
