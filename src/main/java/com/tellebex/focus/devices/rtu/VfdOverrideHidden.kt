package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the VFD override unless the pressure control mode is 2.
 *
 *  @param accessor     The device property accessors object.
 */

internal class VfdOverrideHidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    /**
     * Shown only for mode 2; every other value, including 0, hides it.
     */
    override fun invoke() = accessor.pressureControlMode != 2
}
