/*
 * Configures a string element for the domestic tank input: a resource label, visibility only when
 * the sequence is 5, and text that DomesticTankText produces on demand.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class DomesticTankSetup(private val context: MainApplication, private val accessor: HYDDeviceAccessor, private val visualiser: HYDDeviceVisualiser, private val connected: Boolean) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.hyd_visualiser_inputs_domestictank)
        it.hidden = DomesticTankHidden(accessor)
        // The connected flag is a plain Boolean, so it is fixed when this setup is constructed.
        it.binding = StringGenerator(DomesticTankText(context, visualiser, connected))
    }
}
