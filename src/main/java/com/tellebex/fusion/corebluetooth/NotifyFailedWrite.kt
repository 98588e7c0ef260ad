/*
 * Callable that reports a failed notification-state change to the peripheral's delegate with a
 * generic Error.
 */
package com.tellebex.fusion.corebluetooth

internal class NotifyFailedWrite(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidUpdateNotificationStateFor(peripheral, characteristic, Error())
    }
}
