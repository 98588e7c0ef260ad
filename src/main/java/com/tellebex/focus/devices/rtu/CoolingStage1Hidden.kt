/*
 * Hides the cooling stage 1 row when the device is not connected or its cooling mode falls outside
 * 2..4.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor

internal class CoolingStage1Hidden(private val connected: Boolean, private val accessor: BaseBRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // Mode 1 or mode 5 hides the row; modes 2, 3 and 4 show it while connected.
        return !connected || accessor.coolingMode !in 2..4
    }
}
