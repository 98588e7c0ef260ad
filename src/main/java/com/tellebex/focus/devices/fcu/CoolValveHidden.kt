/*
 * Hidden unless systemType and valveMode are 1 and hardwareVersion is below 30, so 29 shows and 30
 * hides.
 */
package com.tellebex.focus.devices.fcu

class CoolValveHidden(private val accessor: FCUDeviceAccessor, private val visualiser: FCUDeviceVisualiser) : () -> Boolean {

    override fun invoke(): Boolean
            = accessor.systemType != 1 || accessor.valveMode != 1 || visualiser.device.hardwareVersion >= 30

}
