/*
 * Callable that reports a failed connection with a generic Error, then clears the manager's
 * peripheral.
 */
package com.tellebex.fusion.corebluetooth

internal class ConnectionStateFailedToConnect(private val manager: CBCentralManager, private val peripheral: CBPeripheral) : () -> Unit {
    override fun invoke() {
        manager.delegate?.centralManagerDidFailToConnect(manager, peripheral, Error())
        manager.peripheral = null
    }
}
