/*
 * Hidden unless systemType is 1 and valveMode is 0, the counterpart of HeatValveBasicHidden.
 */
package com.tellebex.focus.devices.fcu

class HeatValveSwitchHidden(private val accessor: FCUDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.systemType != 1 || accessor.valveMode != 0

}
