package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the economizer override when the device has neither economizer nor CO2.
 *
 *  @param accessor     The device property accessors object.
 */

internal class EconomizerOverrideHidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    /**
     * Either an economizer or CO2 alone is enough to show it.
     */
    override fun invoke() = !accessor.hasEconomizer && !accessor.hasCO2
}
