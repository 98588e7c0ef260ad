/*
 * A callback object that reports a notification-state update for one characteristic to the
 * peripheral's delegate with a new Error, doing nothing without a delegate.
 */
package com.tellebex.fusion.corebluetooth

private class NotifyStateCallback(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidUpdateNotificationStateFor(
            peripheral = peripheral,
            characteristic = characteristic,
            error = Error()
        )
    }

}
