/*
 * Hides the element for any heatpumpSequence other than 4, the same test Compressor2OverrideHidden
 * applies.
 */
package com.tellebex.focus.devices.hyd

class OverrideSequenceNot4Hidden(
    private val accessor: HYDDeviceAccessor
): () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.heatpumpSequence != 4
    }

}
