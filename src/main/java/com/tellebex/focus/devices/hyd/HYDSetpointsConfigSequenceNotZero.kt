/*
 * Supplies a no-argument Boolean check on the HeatpumpSequence holding register of the config's
 * device.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * return true if heatpump sequence is set and not 0.
 */
internal class HYDSetpointsConfigSequenceNotZero(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val value = sequence?.value
        // A missing register or a non-signed value gives false; for example 3 gives true and 0
        // gives false.
        return value != null && value != 0
    }
}
