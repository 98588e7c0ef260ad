/*
 * On click, opens the setpoints page through the visualiser's delegate, and does nothing when no
 * delegate is set.
 */
package com.tellebex.focus.devices.rtu

internal class ZoneSetpointsClick(private val visualiser: RTUDeviceVisualiser) : (() -> Unit) {
    override fun invoke() {
        val dv = visualiser.delegate
        dv?.displaySetpointsPage()
    }
}
