/*
 * Formats the heat and cool setpoints as one string, shown only when the zone temperature reading
 * allows it and N/A otherwise.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

internal class ZoneStatusSetpointsBinding(
    val context: MainApplication,
    val zoneTemp: SignedRegisterWrapper,
    val visualiser: RTUDeviceVisualiser
): () -> String {
    override fun invoke(): String {
        var setpoints = context.getString(R.string.generic_na)
        val value: Int = zoneTemp.signedValue
        // Setpoints appear only while the zone temperature is within -10000..10000, the same range
        // the temperature and demand rows use to stay visible.
        if (value in -10000..10000) {
            visualiser.device.inputRegister("HeatSP")?.let {
                visualiser.device.inputRegister("CoolSP")?.let { cxRegister ->
                    val hxStringValue: String = it.getFormattedStringValue()
                    val cxStr: String = cxRegister.getFormattedStringValue()
                    // Both HeatSP and CoolSP must exist, or the N/A text remains. When both exist,
                    // the result is the heat value, a dash, then the cool value.
                    setpoints = "$hxStringValue — $cxStr"
                }
            }
        }
        return setpoints
    }
}
