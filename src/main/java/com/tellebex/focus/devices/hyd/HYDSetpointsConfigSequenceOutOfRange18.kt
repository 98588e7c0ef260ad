package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * True when the heatpump sequence is set and outside 0-2.
 */
internal class HYDSetpointsConfigSequenceOutOfRange18(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        // return true if heatpump sequence is set and not 0-2.
        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val value = sequence?.value
        // A missing register or a non-signed value gives false; for example -1 or 3 gives true, 0
        // gives false.
        return value != null && !(value >= 0 && value <= 2)
    }
}
