package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the by-pass override unless the pressure control mode is 1 (by-pass damper), as the
 *  visualiser view shows the by-pass damper only in that mode.
 *
 *  @param accessor     The device property accessors object.
 */
internal class BypassOverrideHidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    override fun invoke() = accessor.pressureControlMode != 1
}
