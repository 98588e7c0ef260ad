/*
 * Reports yes or no for the zone demand circuit 2 row, read from the Pump3Request input register.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class ZoneDemandCirc2Binding(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser) : (() -> String) {
    override fun invoke(): String {
        // This stays not-available when the register is absent or is not a SignedRegisterValue.
        var result = context.getString(R.string.generic_na)
        (visualiser.device.inputRegister("Pump3Request")?.value as? SignedRegisterValue)?.also {
            // Any nonzero value, such as 1 or -1, gives yes; only 0 gives no.
            result = if(it.value != 0) {
                context.getString(R.string.generic_yes)
            } else {
                context.getString(R.string.generic_no)
            }
        }
        return result
    }
}
