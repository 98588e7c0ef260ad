/*
 * Produces "heat — cool" setpoint text from the HeatSP and CoolSP input registers. This happens
 * only while the zone temperature lies within -10000 to 10000 inclusive, and it returns n/a
 * otherwise.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

internal class ZoneSetpointsText(private val context: MainApplication, private val zoneTemp: SignedRegisterWrapper, private val visualiser: RTUDeviceVisualiser) : (() -> String) {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        val zt = zoneTemp.signedValue

        if (zt >= -10000 && zt <= 10000) {
            val hsp = visualiser.device.inputRegister("HeatSP")
            if (hsp != null) {
                // CoolSP is looked up only once HeatSP exists, and either register missing leaves
                // the result as n/a.
                val csp = visualiser.device.inputRegister("CoolSP")
                if (csp != null) {
                    result = getFormattedStringValue(hsp) + " — " + getFormattedStringValue(csp)
                }
            }
        }

        return result
    }
}
