/*
 * Hides the first valve override for every heatpumpSequence other than exactly 5.
 */
package com.tellebex.focus.devices.hyd

class OverrideValve1Hidden(private val accessor: HYDDeviceAccessor):
    Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence!=5) {
            return true
        } else {
            return false
        }
    }
}
