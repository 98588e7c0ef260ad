/*
 * Fills in a StringElement for the water coil mode row. It gets a localized label, a
 * WaterCoilModeHidden check on systemType, and a binding that wraps WaterCoilModeText.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class WaterCoilModeElement(
        private val context: MainApplication,
        private val accessor: FCUDeviceAccessor,
        private val visualiser: FCUDeviceVisualiser
) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.fcu_visualiser_status_watercoilmode)
        it.hidden = WaterCoilModeHidden(accessor)
        it.binding = StringGenerator(WaterCoilModeText(context, visualiser))
    }
}
