/*
 * Fills in a StringElement for the water supply row: a label, a WaterSupplyHidden predicate over
 * the accessor's input modes, and a StringGenerator over WaterSupplyStatusText, which reads its
 * register through the visualiser.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class WaterSupplyStatusElement(
    private val context: MainApplication,
    private val accessor: BaseHPDeviceAccessor,
    private val visualiser: BaseHPDeviceVisualiser
): (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.basehp_visualiser_status_watersupply)
        it.hidden = WaterSupplyHidden(accessor)
        it.binding = StringGenerator(
            WaterSupplyStatusText(context, visualiser)
        )
    }
}
