/*
 * Builds the display text for cooling stage 1 from the device's Stage1Cooling input register,
 * falling back to the not-available text when no reading exists.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class CoolingStage1Text(private val context: MainApplication, private val visualiser: RTUDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var stage1 = context.getString(R.string.generic_na)
        // A missing register, a null value or a value that is not a SignedRegisterValue leaves the
        // not-available text in place.
        val stage1RegisterValue = visualiser.device.inputRegister("Stage1Cooling")?.value as? SignedRegisterValue
        if (null != stage1RegisterValue) {
            // Any nonzero value, such as 1 or -1, reads as on, and only 0 reads as off.
            stage1 = if (stage1RegisterValue.value != 0)
                context.getString(R.string.generic_on)
            else
                context.getString(R.string.generic_off)
        }
        return stage1
    }
}
