/*
 * Hides the element unless the second flag returned by showMath(false) is true.
 */
package com.tellebex.focus.devices.hyd

class DisplayMath2Hidden(
    private val accessor: HYDDeviceAccessor
): () -> Boolean {

    override fun invoke(): Boolean {
        return !accessor.showMath(false)[1]
    }

}
