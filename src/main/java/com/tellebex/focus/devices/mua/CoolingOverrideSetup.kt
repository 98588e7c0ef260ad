package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.CoolingOff12OverrideElement

/**
 * Sets up the cooling override row, hidden through MUADeviceVisualiserCoolingOverrideActiveHidden reading the same
 * accessor.
 */
internal class CoolingOverrideSetup(private val context: MainApplication, private val accessor: MUADeviceAccessor) : (CoolingOff12OverrideElement) -> Unit {

    override fun invoke(it: CoolingOff12OverrideElement) {
        it.tag = "Cooling"
        it.hidden = MUADeviceVisualiserCoolingOverrideActiveHidden(accessor)
        it.text = context.getString(R.string.mua_visualiser_override_cooling)
    }
}
