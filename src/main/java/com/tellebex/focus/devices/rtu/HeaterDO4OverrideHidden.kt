package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the heater DO4 override when digital output 4 is not active.
 *
 *  @param accessor     The device property accessors object.
 */

internal class HeaterDO4OverrideHidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    /**
     * Hidden whenever output 4 is inactive; connection state plays no part.
     */
    override fun invoke() = !accessor.isDigitalOutput4Active
}
