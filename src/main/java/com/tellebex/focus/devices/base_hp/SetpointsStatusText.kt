/*
 * Builds the setpoints text as the heat and cool setpoints joined by a dash, but only while the
 * zone temperature reading is in range; otherwise it stays n/a.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

class SetpointsStatusText(
    private val context: MainApplication,
    private val zoneTemp: SignedRegisterWrapper,
    private val visualiser: BaseHPDeviceVisualiser
) : (() -> String) {

    override fun invoke(): String {
        var status = context.getString(R.string.generic_na)

        // The range is inclusive, so a reading of 10000 passes and 10001 leaves n/a.
        if (zoneTemp.signedValue in -10000..10000) {
            val heatInstance = visualiser.device.inputRegister("HeatSP")
            if (heatInstance != null) {
                // Both HeatSP and CoolSP must exist; if either is missing the text stays n/a
                // rather than showing half the pair.
                val coolInstance = visualiser.device.inputRegister("CoolSP")
                if (coolInstance != null) {
                    status = "${getFormattedStringValue(heatInstance)} — ${getFormattedStringValue(coolInstance)}"
                }
            }
        }

        return status
    }
}
