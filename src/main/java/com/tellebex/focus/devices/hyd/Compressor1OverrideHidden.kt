/*
 * Reports the compressor override as hidden for every heatpumpSequence except exactly 4.
 */
package com.tellebex.focus.devices.hyd

class Compressor1OverrideHidden(private val accessor: HYDDeviceAccessor):
    Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence!=4) {
            return true
        } else {
            return false
        }
    }
}
