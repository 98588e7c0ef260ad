/*
 * Callable that tells the peripheral's delegate a characteristic write has finished.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt

internal class CharacteristicWriteUpdate(
    private val status: Int,
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic
) : () -> Unit {
    override fun invoke() {
        // Any status other than GATT_SUCCESS becomes a generic Error, and success passes null.
        val error = if (status != BluetoothGatt.GATT_SUCCESS) Error() else null
        peripheral.delegate?.peripheralDidWriteValueFor(peripheral, characteristic, error)
    }
}
