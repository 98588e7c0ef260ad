package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.ConnectorManager

/**
 * The class used to write a holding register when the default connector is online.
 */
class FLXDeviceVisualiserWriteRegister(private val visualiser: FLXDeviceVisualiser, private val regName: String) : () -> Unit {
    override fun invoke() {
        // When offline the write is skipped, not queued.
        if (ConnectorManager.defaultConnector.isOnline) {
            visualiser.device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(regName), FLXDeviceVisualiserIgnoreError)
        }
    }
}
