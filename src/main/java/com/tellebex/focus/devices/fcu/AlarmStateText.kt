/*
 * Turns the device's AlarmStatus input register into yes, no or n/a text, worked out again on
 * every call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class AlarmStateText(
        private val context: MainApplication,
        private val visualiser: FCUDeviceVisualiser
) : () -> String {

    override fun invoke(): String {

        // Stays n/a when the register is missing or its value is not a SignedRegisterValue.
        var result = context.getString(R.string.generic_na)

        visualiser.device.inputRegister("AlarmStatus")?.let { state ->
            ((state.value as? SignedRegisterValue)?.let { stateValue ->
                result = if (stateValue.value > 0)
                    context.getString(R.string.generic_yes)
                else
                    context.getString(R.string.generic_no)
            })
        }

        return result
    }
}
