/*
 * Asks the visualiser's delegate to show the setpoints page, if a delegate exists.
 */
package com.tellebex.focus.devices.fcu

class OpenSetpointsPage(private val visualiser: FCUDeviceVisualiser): () -> Unit {
    override fun invoke() {
        visualiser.delegate?.displaySetpointsPage()
    }
}
