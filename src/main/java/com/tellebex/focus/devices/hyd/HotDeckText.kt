/*
 * Produces the hot deck setpoint text, reading HotTankTargetTemp or ColdTankTargetTemp from the
 * input registers depending on the heat pump sequence.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.getFormattedStringValue

internal class HotDeckText(private val context: MainApplication, private val accessor: HYDDeviceAccessor, private val visualiser: HYDDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var value = context.getString(R.string.generic_na)
        // Sequences 0, 1, 2 and 4 read the hot tank register, and any other value, for example 3
        // or 5, reads the cold tank register.
        val registerName = if (arrayOf(0, 1, 2, 4).contains(accessor.heatpumpSequence)) {
            "HotTankTargetTemp"
        } else {
            "ColdTankTargetTemp"
        }
        // If the chosen register is absent, the not-available string is returned.
        visualiser.device.inputRegister(registerName)?.apply {
            value = getFormattedStringValue(this)
        }

        return value
    }
}
