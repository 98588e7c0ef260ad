package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * return true if heatpump sequence is set and neither zero nor three.
 */
internal class HYDSetpointsConfigSequenceNotZeroOrThree25(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {

        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val x = sequence?.value
        // A missing register and a value of another type both give false, as do 0 and 3.
        return x != null && !arrayOf(0, 3).contains(x)

    }
}
