/*
 * Maps the TwoPipeTempMode input register to neutral, heating, cooling, invalid or n/a text on
 * each call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class WaterCoilModeText(
        private val context: MainApplication,
        private val visualiser: FCUDeviceVisualiser
) : () -> String {

    override fun invoke(): String {

        // n/a is kept only when the register is missing or its value is not a SignedRegisterValue.
        var result = context.getString(R.string.generic_na)

        visualiser.device.inputRegister("TwoPipeTempMode")?.let { state ->
            ((state.value as? SignedRegisterValue)?.let { stateValue ->
                result = when(stateValue.value) {
                    1 ->
                        context.getString(R.string.fcu_vis_watercoilmode_neutral)
                    2 ->
                        context.getString(R.string.fcu_vis_watercoilmode_heating)
                    3 ->
                        context.getString(R.string.fcu_vis_watercoilmode_cooling)
                    else -> context.getString(R.string.fcu_vis_watercoilmode_invalid)
                }
            })
        }

        return result
    }
}
