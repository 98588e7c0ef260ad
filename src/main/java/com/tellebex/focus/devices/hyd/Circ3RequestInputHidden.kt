/*
 * Reports the input as hidden when heatpumpSequence is 0, 4 or 5; any other value shows it.
 */
package com.tellebex.focus.devices.hyd

class Circ3RequestInputHidden(
    private val accessor: HYDDeviceAccessor
): () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.heatpumpSequence == 0 || accessor.heatpumpSequence == 4 || accessor.heatpumpSequence == 5
    }

}
