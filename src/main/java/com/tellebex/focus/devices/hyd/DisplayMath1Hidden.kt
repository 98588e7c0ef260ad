/*
 * Hides the element unless the first flag returned by showMath(false) is true.
 */
package com.tellebex.focus.devices.hyd

class DisplayMath1Hidden(
    private val accessor: HYDDeviceAccessor
): () -> Boolean {

    override fun invoke(): Boolean {
        return !accessor.showMath(false)[0]
    }

}
