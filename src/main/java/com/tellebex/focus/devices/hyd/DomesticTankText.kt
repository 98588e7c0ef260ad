/*
 * Builds the domestic tank text from the WinterHotSP holding register, falling back to the generic
 * not-available string.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.getFormattedStringValue

internal class DomesticTankText(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser, private val connected: Boolean) : () -> String {
    override fun invoke(): String {
        var textValue = context.getString(R.string.generic_na)
        // takeIf drops the register when not connected, so a disconnected device shows
        // not-available even if the register exists.
        visualiser.device.holdingRegister("WinterHotSP", true)?.takeIf { connected }?.apply {
            textValue = getFormattedStringValue(this)
        }

        return textValue
    }
}
