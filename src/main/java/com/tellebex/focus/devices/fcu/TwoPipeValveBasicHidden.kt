package com.tellebex.focus.devices.fcu

/**
 * Hidden unless systemType is 0 and valveMode is 1; systemType 1, for example, hides it.
 */
class TwoPipeValveBasicHidden(private val accessor: FCUDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.systemType != 0 || accessor.valveMode != 1

}
