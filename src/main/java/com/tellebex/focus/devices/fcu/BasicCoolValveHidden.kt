/*
 * Reports hidden unless systemType and valveMode are both 1 and hardwareVersion is at least 30.
 */
package com.tellebex.focus.devices.fcu

class BasicCoolValveHidden(private val accessor: FCUDeviceAccessor, private val visualiser: FCUDeviceVisualiser) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.systemType != 1 || accessor.valveMode != 1 || visualiser.device.hardwareVersion < 30

}
