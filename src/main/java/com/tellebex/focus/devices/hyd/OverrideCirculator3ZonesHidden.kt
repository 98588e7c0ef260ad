/*
 * Shows the element only while heatpumpSequence is within 0..3; 4 or above hides it.
 */
package com.tellebex.focus.devices.hyd

class OverrideCirculator3ZonesHidden(
    private val accessor: HYDDeviceAccessor
): Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence !in 0..3) {
            return true
        }
        return false
    }
}
