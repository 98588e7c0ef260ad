/*
 * Hides the cooling stage 4 row unless the device is connected and its cooling mode is exactly 4.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor

internal class CoolingStage4Hidden(private val connected: Boolean, private val accessor: BaseBRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // Modes 2 and 3 hide this row while still showing the lower stages.
        return !connected || accessor.coolingMode != 4
    }
}
