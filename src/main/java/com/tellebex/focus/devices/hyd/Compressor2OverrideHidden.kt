/*
 * Hides the element for every heatpumpSequence value except 4.
 */
package com.tellebex.focus.devices.hyd

class Compressor2OverrideHidden(
    private val accessor: HYDDeviceAccessor
): () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.heatpumpSequence != 4
    }

}
