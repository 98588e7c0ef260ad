/*
 * Shows the water supply row only when input 1 mode is 1 or input 4 mode is 3.
 */
package com.tellebex.focus.devices.base_hp

class WaterSupplyHidden(
    private val accessor: BaseHPDeviceAccessor
) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return accessor.input1Mode != 1 && accessor.input4Mode != 3
    }
}
