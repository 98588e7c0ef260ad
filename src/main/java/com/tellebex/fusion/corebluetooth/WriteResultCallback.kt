/*
 * Queued when a native write does not start; reports that write to the peripheral's delegate with
 * a new Error, if one is set.
 */
package com.tellebex.fusion.corebluetooth

internal class WriteResultCallback(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {

    override fun invoke() {
        peripheral.delegate?.peripheralDidWriteValueFor(
            peripheral = peripheral,
            characteristic = characteristic,
            error = Error()
        )
    }

}
