/*
 * Produces the display text for cooling stage 2 from the Stage2Cooling input register: generic_na
 * when the register is absent or not signed, otherwise on or off.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class CoolingStage2Value(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
) : () -> String {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        val value = visualiser.device.inputRegister("Stage2Cooling")?.value
        (value as? SignedRegisterValue)?.let { it ->
            result = context.getString(if (it.value != 0) R.string.generic_on
                                      else R.string.generic_off)
        }
        return result
    }
}
