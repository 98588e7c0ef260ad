/*
 * Asks the visualiser's delegate to show the setpoints page; does nothing without a delegate.
 */
package com.tellebex.focus.devices.base_hp

class SetpointsOnSelect(
    private val visualiser: BaseHPDeviceVisualiser
) : (() -> Unit) {
    override fun invoke() {
        visualiser.delegate?.displaySetpointsPage()
    }
}
