package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 * Hides the cooling stage 4 row unless connected and coolingMode is exactly 4, the only mode
 * showing every stage.
 */
internal class RTUCoolingStage4Hidden(
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !connected || accessor.coolingMode != 4
    }
}
