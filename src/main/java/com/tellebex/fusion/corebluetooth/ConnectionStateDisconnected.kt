/*
 * Callable for a disconnect that notifies the delegate with a null error, then clears the
 * manager's peripheral.
 */
package com.tellebex.fusion.corebluetooth

internal class ConnectionStateDisconnected(private val manager: CBCentralManager, private val peripheral: CBPeripheral) : () -> Unit {
    override fun invoke() {
        manager.delegate?.centralManagerDidDisconnectPeripheral(manager, peripheral, null)
        manager.peripheral = null
    }
}
