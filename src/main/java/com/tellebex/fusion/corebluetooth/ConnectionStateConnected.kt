/*
 * Callable that tells the manager's delegate, if set, that the peripheral connected.
 */
package com.tellebex.fusion.corebluetooth

internal class ConnectionStateConnected(private val manager: CBCentralManager, private val peripheral: CBPeripheral) : () -> Unit {
    override fun invoke() {
        manager.delegate?.centralManagerDidConnect(manager, peripheral)
    }
}
