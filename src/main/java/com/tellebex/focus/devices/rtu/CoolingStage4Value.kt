/*
 * Returns the cooling stage 4 status text, taken fresh from the Stage4Cooling input register at
 * each invocation, or generic_na when that register is missing or not signed.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class CoolingStage4Value(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
) : () -> String {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        val value = visualiser.device.inputRegister("Stage4Cooling")?.value
        (value as? SignedRegisterValue)?.let { it ->
            result = context.getString(if (it.value != 0) R.string.generic_on
                                      else R.string.generic_off)
        }
        return result
    }
}
