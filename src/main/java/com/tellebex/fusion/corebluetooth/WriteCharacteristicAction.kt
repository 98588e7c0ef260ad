package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.tellebex.fusion.foundation.Data

private class WriteCharacteristicAction(
    private val characteristic: CBCharacteristic,
    private val data: Data,
    private val type: CBCharacteristicWriteType,
    private val gatt: BluetoothGatt,
    private val manager: CBCentralManager,
    private val peripheral: CBPeripheral
) : () -> Unit {
    override fun invoke() {
        // The value is set on the native characteristic first, because the GATT write sends
        // whatever value that characteristic holds.
        characteristic.value = data
        characteristic.nativeCharacteristic.writeType = when(type) {
            CBCharacteristicWriteType.WITH_RESPONSE -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            CBCharacteristicWriteType.WITHOUT_RESPONSE -> BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }
        val started = gatt.writeCharacteristic(characteristic.nativeCharacteristic)
        // A write the stack did not start gets no write callback, so its failure is reported here.
        if (!started) manager.queueOrMain.async(WriteResultCallback(peripheral, characteristic))
        if (!started || type == CBCharacteristicWriteType.WITHOUT_RESPONSE) {
            // Writes without response, and writes the stack did not start, are marked complete
            // here; started writes with response are not completed in this method.
            manager.completedCommand()
        }
    }

}
