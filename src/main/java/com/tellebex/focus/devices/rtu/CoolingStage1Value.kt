/*
 * Turns the device's Stage1Cooling input register into a localized on or off label for display,
 * falling back to the generic_na string when the register is missing or its value is not a
 * SignedRegisterValue.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class CoolingStage1Value(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
) : () -> String {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        val value = visualiser.device.inputRegister("Stage1Cooling")?.value
        (value as? SignedRegisterValue)?.let { it ->
            result = context.getString(if (it.value != 0) R.string.generic_on
                                       else R.string.generic_off)
        }
        return result
    }
}
