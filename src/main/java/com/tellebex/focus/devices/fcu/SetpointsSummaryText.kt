/*
 * Builds the setpoints summary as the heat and cool setpoints joined by a dash. If the zone
 * temperature or either setpoint register makes that impossible, it keeps the not-available
 * string.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

class SetpointsSummaryText(private val context:MainApplication, private val zoneTemp: SignedRegisterWrapper, private val visualiser: FCUDeviceVisualiser): () -> String {
    override fun invoke(): String {
        var setpointsText = context.getString(R.string.generic_na)

        // Only a zone temperature within -10000..10000 counts here; a reading of 20000, for
        // example, leaves the not-available text.
        if(zoneTemp.signedValue in -10000..10000) {
            val heatSP = visualiser.device.inputRegister("ZoneHeatSP")

            if (heatSP != null) {
                val coolSP = visualiser.device.inputRegister("ZoneCoolSP")

                // Both registers must be found, or the fallback text is kept.
                if (coolSP != null) {
                    setpointsText = heatSP.getFormattedStringValue() + " — " + coolSP.getFormattedStringValue()
                }
            }
        }

        return setpointsText
    }
}
