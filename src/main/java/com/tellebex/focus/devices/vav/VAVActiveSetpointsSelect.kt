/*
 * Asks the visualiser's delegate, if one is set, to show the setpoints page.
 */
package com.tellebex.focus.devices.vav

class VAVActiveSetpointsSelect(private val visualiser: VAVDeviceVisualiser) : () -> Unit {

    override fun invoke() {
        visualiser.delegate?.displaySetpointsPage()
    }

}
