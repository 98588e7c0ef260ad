/*
 * Produces the season text from the device's "ActiveSeason" input register. It gives the generic
 * N/A string when not connected or when the register cannot be read as signed.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class MUADeviceVisualiserSeasonBinding(private val context: MainApplication,
                                       private val connected: Boolean,
                                       private val visualiser: MUADeviceVisualiser) : () -> String {
    override fun invoke(): String {
        return if (connected) {
            // The safe cast gives null both when the register is absent and when its value is not
            // a SignedRegisterValue.
            val register = visualiser.device.inputRegister("ActiveSeason")?.value as? SignedRegisterValue

            if (register != null) {
                // Only 0 and 1 are named; any other value, for example 2 or -1, is shown as
                // summer.
                when (register.value) {
                    0 -> {
                        context.getString(R.string.mua_visualiser_operation_season_midseason)
                    }
                    1 -> {
                        context.getString(R.string.mua_visualiser_operation_season_winter)
                    }
                    else -> {
                        context.getString(R.string.mua_visualiser_operation_season_summer)
                    }
                }
            } else {
                context.getString(R.string.generic_na)
            }
        } else {
            context.getString(R.string.generic_na)
        }
    }
}
