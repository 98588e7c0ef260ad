package com.tellebex.focus.devices.fcu

/**
 * Hidden unless valveMode is 0; systemType has no effect on visibility.
 */
class ReheatSwitchHidden(private val accessor: FCUDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.valveMode != 0

}
