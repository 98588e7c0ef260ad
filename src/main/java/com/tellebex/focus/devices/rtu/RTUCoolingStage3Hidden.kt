package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 * Hides the cooling stage 3 row unless connected and coolingMode is 3 or 4; mode 3 shows stages 1
 * to 3.
 */
internal class RTUCoolingStage3Hidden(
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !connected || accessor.coolingMode !in 3..4
    }
}
