/*
 * Visible only at heatpumpSequence 0; any other value hides it.
 */
package com.tellebex.focus.devices.hyd

class ReversingValveHidden(private val accessor: HYDDeviceAccessor): Function0<Boolean> {
    override fun invoke(): Boolean {
        return accessor.heatpumpSequence!=0
    }
}
