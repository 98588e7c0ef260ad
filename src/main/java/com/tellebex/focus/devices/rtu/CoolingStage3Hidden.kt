/*
 * Hides the cooling stage 3 row when the device is not connected or its cooling mode is not 3 or
 * 4.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor

internal class CoolingStage3Hidden(private val connected: Boolean, private val accessor: BaseBRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // This range is narrower than the 2..4 used for stages 1 and 2, so mode 2 hides stage 3
        // while still showing those stages.
        return !connected || accessor.coolingMode !in 3..4
    }
}
