/*
 * When the default connector is online, writes the device holding register DisplayMath2Name;
 * offline, it does nothing.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.ConnectorManager

class MathSlot2Clear(private val visualiser: BaseHPDeviceVisualiser) : () -> Unit {
    override fun invoke() {
        if(ConnectorManager.defaultConnector.isOnline) {
            visualiser.device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("DisplayMath2Name")){}
        }
    }
}
