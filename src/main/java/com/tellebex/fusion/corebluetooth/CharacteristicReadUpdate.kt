/*
 * Callable that reports a characteristic read to the peripheral's delegate, turning any GATT
 * status other than success into a generic Error.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt
import com.tellebex.fusion.foundation.Data

internal class CharacteristicReadUpdate(
    private val status: Int,
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic,
    private val value: Data
) : () -> Unit {
    override fun invoke() {
        val error = if (status != BluetoothGatt.GATT_SUCCESS) Error() else null
        // On failure the value is replaced by null, so a failed read delivers no data.
        peripheral.delegate?.peripheralDidUpdateValueFor(
            peripheral,
            characteristic,
            if (error == null) value else null,
            error
        )
    }
}
