/*
 * Uses the same 0..3 visibility window as the third circulator, so 2 shows and 5 hides.
 */
package com.tellebex.focus.devices.hyd

class OverrideCirculators12Hidden(
    private val accessor: HYDDeviceAccessor): Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence !in 0..3) {
            return true
        }
        else {
            return false
        }
    }
}
