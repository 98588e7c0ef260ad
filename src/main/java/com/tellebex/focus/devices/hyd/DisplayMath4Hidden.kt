/*
 * Hides the element unless the fourth flag returned by showMath(false) is true.
 */
package com.tellebex.focus.devices.hyd

class DisplayMath4Hidden(
    private val accessor: HYDDeviceAccessor
): () -> Boolean {

    override fun invoke(): Boolean {
        return !accessor.showMath(false)[3]
    }

}
