/*
 * While the default connector is online, writes the DisplayMath5Name holding register to the
 * device. Offline, the call does nothing and no write is attempted later.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.ConnectorManager

internal class MathFunction5NameWriter(private val visualiser: RTUDeviceVisualiser) : () -> Unit {
    override fun invoke() {
        if (ConnectorManager.defaultConnector.isOnline) {
            // Write errors are ignored
            visualiser.device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("DisplayMath5Name")) { }
        }
    }
}
