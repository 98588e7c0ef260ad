/*
 * Sets up the cooling override element with tag "Cooling" and its localized label; it stays hidden
 * unless bit 0x80 of the device's mechanical cooling setup is set.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement

class MUADeviceVisualiserCoolingOverrideSection(private val context: MainApplication,
                                                private val accessor: MUADeviceAccessor) : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "Cooling"
        it.hidden = MUADeviceVisualiserCoolingOverrideHidden(accessor)
        it.text = context.getString(R.string.mua_visualiser_override_cooling)
    }
}
