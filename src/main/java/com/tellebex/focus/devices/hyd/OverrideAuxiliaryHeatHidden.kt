/*
 * Hides the auxiliary-heat override for any heatpumpSequence outside 0..2 inclusive, so sequence 3
 * hides it.
 */
package com.tellebex.focus.devices.hyd

class OverrideAuxiliaryHeatHidden(private val accessor: HYDDeviceAccessor):
    Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence !in 0..2) {
            return true
        } else {
            return false
        }
    }
}
