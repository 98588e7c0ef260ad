/*
 * Hides the cooling stage 1 row when disconnected or when coolingMode lies outside 1..4, for
 * example 0 or 5.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class RTUCoolingStage1Hidden(
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !connected || accessor.coolingMode !in 1..4
    }
}
