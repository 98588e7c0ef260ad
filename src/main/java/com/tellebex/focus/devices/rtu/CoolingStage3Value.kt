/*
 * Reads the Stage3Cooling input register on each call and returns on, off or generic_na, the last
 * when no SignedRegisterValue is available.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class CoolingStage3Value(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
) : () -> String {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        val value = visualiser.device.inputRegister("Stage3Cooling")?.value
        (value as? SignedRegisterValue)?.let { it ->
            result = context.getString(if (it.value != 0) R.string.generic_on
            else R.string.generic_off)
        }
        return result
    }
}
