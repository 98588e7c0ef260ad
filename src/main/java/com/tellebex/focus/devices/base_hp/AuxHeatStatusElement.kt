/*
 * Fills in a StringElement for the auxiliary heat row: a label, an AuxHeatHidden predicate and a
 * StringGenerator over AuxHeatStatusText.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class AuxHeatStatusElement(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
    private val accessor: BaseHPDeviceAccessor
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.basehp_visualiser_status_auxiliaryheat)
        // The accessor goes only to this predicate, because the text reads its register through
        // the visualiser alone.
        it.hidden = AuxHeatHidden(visualiser, accessor)
        it.binding = StringGenerator(
            AuxHeatStatusText(context, visualiser)
        )
    }
}
