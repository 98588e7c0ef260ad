/*
 * Hides the cooling stage 2 row when disconnected or when coolingMode is not 2, 3 or 4; mode 1
 * hides it.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class RTUCoolingStage2Hidden(
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !connected || accessor.coolingMode !in 2..4
    }
}
