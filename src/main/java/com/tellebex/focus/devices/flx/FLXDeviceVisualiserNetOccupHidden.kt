/*
 * Hides network occupancy rows past the input count, which is five on C1000 and eight otherwise.
 */
package com.tellebex.focus.devices.flx

class FLXDeviceVisualiserNetOccupHidden(
    private val accessor: FLXDeviceAccessor,
    private val i: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        val maxInputs = if (accessor.isC1000) 5 else 8
        // For example, i = 5 is hidden on C1000 but shown on other devices.
        return i >= maxInputs
    }

}
