/*
 * Sets up the network occupancy row for input i: a label with the one-based number, visibility
 * from the NetOccup hidden check, and text from the NetOccup binding through a StringGenerator.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class FLXDeviceVisualiserNetOccupElement(
    private val context: MainApplication,
    private val i: Int,
    private val accessor: FLXDeviceAccessor,
    private val visualiser: FLXDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        // With i = 0 the label format receives 1.
        it.text = String.format(context.getString(R.string.flx_visualiser_networkinputs_netoccup_fmt), i + 1)
        it.hidden = FLXDeviceVisualiserNetOccupHidden(accessor, i)
        it.binding = StringGenerator(FLXDeviceVisualiserNetOccupBinding(context, visualiser, i))
    }

}
