/*
 * Builds the active setpoints label from the heat and cool setpoint input registers of the
 * visualiser's device, joined by a dash.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.formattedStringValue

class VAVActiveSetpointsText(private val context: MainApplication, private val visualiser: VAVDeviceVisualiser) : () -> String {

    override fun invoke(): String {
        var value = context.getString(R.string.generic_na)
        // If either register is missing, the not-available string is returned instead of a
        // half-filled label.
        val heatSetpoint = visualiser.device.inputRegister("ActiveHeatSetpoint") ?: return value
        val coolSetpoint = visualiser.device.inputRegister("ActiveCoolSetpoint") ?: return value
        value = "${heatSetpoint.formattedStringValue} — ${coolSetpoint.formattedStringValue}"
        return value
    }

}
