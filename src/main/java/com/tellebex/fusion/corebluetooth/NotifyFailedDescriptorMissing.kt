/*
 * Callable that reports to the peripheral's delegate, with a generic Error, that enabling
 * notifications failed.
 */
package com.tellebex.fusion.corebluetooth

internal class NotifyFailedDescriptorMissing(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidUpdateNotificationStateFor(peripheral, characteristic, Error())
    }
}
