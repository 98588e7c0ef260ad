package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * True only when HeatpumpSequence is present and signed but neither 0 nor 3, for example 1 or 2.
 */
internal class HYDSetpointsConfigSequenceNotZeroOrThree19(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        // return true if heatpump sequence is set and neither 0 nor 3.
        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val x = sequence?.value
        return x != null && !arrayOf(0, 3).contains(x)
    }
}
