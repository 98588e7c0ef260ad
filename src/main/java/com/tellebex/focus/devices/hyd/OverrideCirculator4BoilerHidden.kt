/*
 * Hidden unless heatpumpSequence is 0 or 2; arrayOf is a membership test, not a range, so 1 hides
 * it.
 */
package com.tellebex.focus.devices.hyd

class OverrideCirculator4BoilerHidden(
    private val accessor: HYDDeviceAccessor
): Function0<Boolean> {
    override fun invoke(): Boolean {
        if(accessor.heatpumpSequence !in arrayOf(0,2)) {
            return true
        }
        else {
            return false
        }
    }
}
