/*
 * Returns the formatted WaterSupplyTemp input register, or n/a when the device has no such
 * register.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.getFormattedStringValue

class WaterSupplyStatusText(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser
) : (() -> String) {
    override fun invoke(): String {
        val default = context.getString(R.string.generic_na)
        // The n/a fallback applies only to a missing register; the formatted value is returned as
        // given.
        return visualiser.device.inputRegister("WaterSupplyTemp")?.let {
            getFormattedStringValue(it)
        } ?: default
    }
}
