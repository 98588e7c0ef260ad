/*
 * Supplies a no-argument Boolean check that the device's HeatpumpSequence holding register holds a
 * signed value outside 0 to 2.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.SignedRegisterValue

/**
 * True when the heatpump sequence is set and outside 0-2.
 */
internal class HYDSetpointsConfigSequenceOutOfRange27(private val config: HYDSetpointsConfig) :
    () -> Boolean {
    override fun invoke(): Boolean {
        val sequence: SignedRegisterValue? =
            config.device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        val value = sequence?.value
        // Both bounds are inclusive, so 0 and 2 give false and 5 gives true; a missing value gives
        // false.
        return value != null && !(value >= 0 && value <= 2)
    }
}
