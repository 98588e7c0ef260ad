/*
 * Builds the active setpoints text from the device's heat and cool setpoint input registers.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.getFormattedStringValue

internal class ActiveSetpointsText(private val context: MainApplication, private val visualiser: MUADeviceVisualiser) : () -> String {

    override fun invoke(): String {
        // Stays the N/A string if either register is missing; otherwise it becomes the formatted
        // heat value, an em dash and the formatted cool value.
        var result = context.getString(R.string.generic_na)
        visualiser.device.inputRegister("ActiveZoneHeatSP")?.let { heat ->
            visualiser.device.inputRegister("ActiveZoneCoolSP")?.let { cool ->
                result = "${heat.getFormattedStringValue()} — ${cool.getFormattedStringValue()}"
            }
        }
        return result
    }
}
