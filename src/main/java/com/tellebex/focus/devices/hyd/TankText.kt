/*
 * Returns the tank setpoint text using the same sequence-based register choice as HotDeckText, but
 * falls back to an empty string.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.utilities.getFormattedStringValue

internal class TankText(private val accessor: HYDDeviceAccessor, private val visualiser: HYDDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var value = ""
        val registerName = if (arrayOf(0, 1, 2, 4).contains(accessor.heatpumpSequence)) {
            "HotTankTargetTemp"
        } else {
            "ColdTankTargetTemp"
        }
        visualiser.device.inputRegister(registerName)?.apply {
            // A null formatted value also becomes empty, so the result is never null.
            value = getFormattedStringValue(this) ?: ""
        }

        return value
    }
}
