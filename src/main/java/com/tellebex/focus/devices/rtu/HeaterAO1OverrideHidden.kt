package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the heater AO1 override when analog output 1 is not active.
 *
 *  @param accessor     The device property accessors object.
 */

internal class HeaterAO1OverrideHidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    /**
     * Hidden whenever output 1 is inactive; connection state plays no part.
     */
    override fun invoke() = !accessor.isAnalogOutput1Active
}
