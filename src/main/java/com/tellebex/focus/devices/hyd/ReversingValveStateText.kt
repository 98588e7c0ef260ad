/*
 * Maps the ReversingValveAction input register to display text: 0 is cool, 1 is heat, and 2 is
 * switching, in which case ReversingValveState picks the direction.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class ReversingValveStateText(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        // The text stays not-available if the action register is missing, is not a
        // SignedRegisterValue, or holds any value other than 0, 1 or 2.
        var text = context.getString(R.string.generic_na)

        (visualiser.device.inputRegister("ReversingValveAction")?.value as? SignedRegisterValue)?.apply {
            when (value) {
                0 -> text = context.getString(R.string.hyd_visualiser_reversingvalve_state_cool)
                1 -> text = context.getString(R.string.hyd_visualiser_reversingvalve_state_heat)
                // Valve is switching; the state register tells the direction
                2 -> {
                    (visualiser.device.inputRegister("ReversingValveState")?.value as? SignedRegisterValue)?.apply {
                        // A state of 1 shows switching to cool, and any other state, including 0,
                        // shows switching to heat; a missing state register leaves the text
                        // not-available.
                        text = if (value == 1) context.getString(R.string.hyd_visualiser_reversingvalve_state_switchingtocool) else context.getString(R.string.hyd_visualiser_reversingvalve_state_switchingtoheat)
                    }
                }
            }
        }

        return text
    }
}
