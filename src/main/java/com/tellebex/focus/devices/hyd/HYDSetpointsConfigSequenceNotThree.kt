package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * True when the heatpump sequence is set and not 3.
 */
internal class HYDSetpointsConfigSequenceNotThree(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        // return true if heatpump sequence is set and not 3.
        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val value = sequence?.value
        // A missing or non-signed register gives false, so absence is never treated as differing
        // from 3.
        return value != null && value != 3
    }
}
