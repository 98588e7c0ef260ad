/*
 * Callable that reports a notification-state change with a null error; SetNotifyCall queues it
 * once the descriptor write has only started.
 */
package com.tellebex.fusion.corebluetooth

internal class NotifySucceeded(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidUpdateNotificationStateFor(peripheral, characteristic, null)
    }
}
