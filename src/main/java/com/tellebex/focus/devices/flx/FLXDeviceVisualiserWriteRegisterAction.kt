/*
 * Writes the named holding register through the default connector and ignores any error.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.ConnectorManager

class FLXDeviceVisualiserWriteRegisterAction(private val visualiser: FLXDeviceVisualiser, private val regName: String) : () -> Unit {
    override fun invoke() {
        // When the connector is offline, the action does nothing.
        if (ConnectorManager.defaultConnector.isOnline) {
            visualiser.device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(regName), FLXDeviceVisualiserNoOpErrorHandler)
        }
    }

}
