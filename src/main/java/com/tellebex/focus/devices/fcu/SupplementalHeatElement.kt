/*
 * Fills in a StringElement for the supplemental heat row. It gets a localized label, a check that
 * hides the row when reheatOutputSelect is 0, and a binding over SupplementalHeatText.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class SupplementalHeatElement(
        private val context: MainApplication,
        private val accessor: FCUDeviceAccessor,
        private val visualiser: FCUDeviceVisualiser
) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.fcu_visualiser_status_supplementalheat)
        it.hidden = SupplementalHeatHidden(accessor)
        it.binding = StringGenerator(SupplementalHeatText(context, visualiser))
    }
}
