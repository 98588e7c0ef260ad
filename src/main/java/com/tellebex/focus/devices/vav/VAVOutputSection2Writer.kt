/*
 * Writes the device's Output2Name holding register through the default connector, passing any
 * non-null error to VAVOutputSection2WriteError, which discards it.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.focus.ConnectorManager

class VAVOutputSection2Writer(
    private val visualiser: VAVDeviceVisualiser
) : () -> Unit {
    override fun invoke() {
        // When the connector is offline the call returns without writing.
        if (ConnectorManager.defaultConnector.isOnline) {
            visualiser.device.writeHoldingRegisters(
                ConnectorManager.defaultConnector,
                arrayOf("Output2Name")
            ) { error -> error?.let(VAVOutputSection2WriteError) }
        }
    }
}
