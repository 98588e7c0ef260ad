/*
 * Applies the same test as the first valve's predicate, so both are visible together at sequence
 * 5.
 */
package com.tellebex.focus.devices.hyd

class OverrideValve2Hidden(
    private val accessor: HYDDeviceAccessor): Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence!=5) {
            return true
        }
        else {
            return false
        }
    }
}
