package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the cooling status when the device is connected and the cooling mode is 1 to 4.
 *
 *  @param connected    Whether the device is connected.
 *  @param accessor     The device property accessors object.
 */

internal class CoolingStatusHidden(private val connected: Boolean,
                                   private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {

    /**
     * When disconnected, the row always shows; when connected, only modes 1 to 4 hide it, so 0, 5
     * and other values show.
     */
    override fun invoke(): Boolean {
        return connected && accessor.coolingMode in 1..4
    }
}
