/*
 * Opens the setpoints page through the visualiser's delegate, and does nothing when the delegate
 * is null.
 */
package com.tellebex.focus.devices.rtu

internal class ZoneStatusSetpointsSelect(
    private val visualiser: RTUDeviceVisualiser
) : () -> Unit {
    override fun invoke() {
        this.visualiser.delegate?.displaySetpointsPage()
    }
}
