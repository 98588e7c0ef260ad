/*
 * Callable that tells the peripheral's delegate a descriptor read finished, passing the descriptor
 * but no separate value.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt

internal class DescriptorReadUpdate(
    private val status: Int,
    private val peripheral: CBPeripheral,
    private val descriptor: CBDescriptor
) : () -> Unit {
    override fun invoke() {
        // A status other than GATT_SUCCESS becomes a generic Error, otherwise null.
        val error = if (status != BluetoothGatt.GATT_SUCCESS) Error() else null
        peripheral.delegate?.peripheralDidUpdateValueFor(
            peripheral,
            descriptor,
            error
        )
    }
}
