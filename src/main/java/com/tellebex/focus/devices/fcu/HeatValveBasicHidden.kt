/*
 * Hidden unless systemType and valveMode both equal 1; hardware version plays no part.
 */
package com.tellebex.focus.devices.fcu

class HeatValveBasicHidden(private val accessor: FCUDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.systemType != 1 || accessor.valveMode != 1

}
