/*
 * Callable that tells the peripheral's delegate a descriptor write has finished.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt

internal class DescriptorWriteUpdate(
    private val status: Int,
    private val peripheral: CBPeripheral,
    private val descriptor: CBDescriptor
) : () -> Unit {
    override fun invoke() {
        // Any status other than GATT_SUCCESS yields a generic Error, and success yields null.
        val error = if (status != BluetoothGatt.GATT_SUCCESS) Error() else null
        peripheral.delegate?.peripheralDidWriteValueFor(peripheral, descriptor, error)
    }
}
