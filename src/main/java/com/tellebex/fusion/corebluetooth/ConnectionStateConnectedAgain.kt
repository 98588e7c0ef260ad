/*
 * Connect callable that makes the same delegate call as ConnectionStateConnected.
 */
package com.tellebex.fusion.corebluetooth

internal class ConnectionStateConnectedAgain(private val manager: CBCentralManager, private val peripheral: CBPeripheral) : () -> Unit {
    override fun invoke() {
        manager.delegate?.centralManagerDidConnect(manager, peripheral)
    }
}
