/*
 * Declares the callbacks that receive a CBCentralManager along with state changes, restored state,
 * connection results, disconnections, discoveries with advertisement data and RSSI, ANCS
 * authorization updates and connection events.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.NSNumber

interface CBCentralManagerDelegate {

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    fun centralManagerDidUpdateState(central: CBCentralManager) { }

    fun centralManagerWillRestoreState(central: CBCentralManager, dict: Map<String, Any>) { }

    fun centralManagerDidConnect(central: CBCentralManager, peripheral: CBPeripheral) { }

    fun centralManagerDidFailToConnect(central: CBCentralManager, peripheral: CBPeripheral, error: Error?) { }

    fun centralManagerDidDisconnectPeripheral(central: CBCentralManager, peripheral: CBPeripheral, error: Error?) { }

    fun centralManagerDidDiscover(
        central: CBCentralManager,
        peripheral: CBPeripheral,
        advertisementData: Map<String, Any>,
        RSSI: NSNumber
    ) { }

    fun centralManagerDidUpdateANCSAuthorizationFor(central: CBCentralManager, peripheral: CBPeripheral) { }

    fun centralManagerConnectionEventDidOccur(central: CBCentralManager, event: CBCentralManager.CBConnectionEvent, peripheral: CBPeripheral) { }

}
