/*
 * Callable that tells the manager's delegate, if one is set, that its state changed.
 */
package com.tellebex.fusion.corebluetooth

internal class BroadcastStateUpdate(private val manager: CBCentralManager) : () -> Unit {
    override fun invoke() {
        manager.delegate?.centralManagerDidUpdateState(manager)
    }
}
