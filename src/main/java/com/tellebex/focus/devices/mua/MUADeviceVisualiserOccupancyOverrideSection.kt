/*
 * Configures a tri-state override element for occupancy: tags it "Occupancy" and sets its label
 * text from the localized occupancy-override string resource.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement

class MUADeviceVisualiserOccupancyOverrideSection(private val context: MainApplication) : (SwitchTriStateOffOnAuto255OverrideElement) -> Unit {

    override fun invoke(it: SwitchTriStateOffOnAuto255OverrideElement) {
        it.tag = "Occupancy"
        it.text = context.getString(R.string.mua_visualiser_override_occupancy)
    }
}
