package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Fan status element of the network inputs section.
 */

internal class FanStatusElement(
    private val context : MainApplication,
    private val visualiser: FLXDeviceVisualiser) : (StringElement) -> Unit {
    /**
     * The label is fixed here; visibility and value come from FLXDeviceVisualiserFanHidden and
     * FLXDeviceVisualiserFanBinding, both reading the same visualiser.
     */
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.flx_visualiser_networkinputs_fanstatus)
        it.hidden = FLXDeviceVisualiserFanHidden(visualiser)
        it.binding = StringGenerator(FLXDeviceVisualiserFanBinding(context,visualiser))
    }
}
