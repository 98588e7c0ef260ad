/*
 * Hides the economizer override only when the accessor reports neither an economizer nor CO2.
 */
package com.tellebex.focus.devices.base_hp

import kotlin.jvm.internal.Lambda

class EconomizerOverrideHidden(private val accessor: BaseHPDeviceAccessor) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke() = !accessor.hasEconomizer && !accessor.hasCO2
}
