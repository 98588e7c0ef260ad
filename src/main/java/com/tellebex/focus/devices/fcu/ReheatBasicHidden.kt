package com.tellebex.focus.devices.fcu

/**
 * Hidden unless valveMode is 1; unlike the valve predicates, it ignores systemType.
 */
class ReheatBasicHidden(private val accessor: FCUDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.valveMode != 1

}
