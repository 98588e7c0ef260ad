/*
 * On selection, opens the setpoints page through the visualiser's delegate, if one is set.
 */
package com.tellebex.focus.devices.mua

internal class ActiveSetpointsSelectAction(private val visualiser: MUADeviceVisualiser) : () -> Unit {

    override fun invoke() {
        visualiser.delegate?.displaySetpointsPage()
    }
}
