/*
 * Supplies a no-argument Boolean check that the device's HeatpumpSequence holding register holds a
 * signed value outside 0 to 2.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * True when the heatpump sequence is set and outside 0-2.
 */
internal class HYDSetpointsConfigSequenceOutOfRange26(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val value = sequence?.value
        // For example -1 or 3 give true and 1 gives false; an unset register gives false.
        return value != null && !(value >= 0 && value <= 2)
    }
}
