/*
 * Callable for a characteristic read that never started, which passes a null value and a generic
 * Error to the delegate.
 */
package com.tellebex.fusion.corebluetooth

internal class ReadValueFailure(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidUpdateValueFor(
            peripheral,
            characteristic,
            null,
            Error()
        )
    }
}
