package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt

internal class ReadCharacteristicCall(private val gatt: BluetoothGatt, private val characteristic: CBCharacteristic) : () -> Unit {
    override fun invoke() {
        // Only starts the read; Android delivers the value later to the GATT callback.
        gatt.readCharacteristic(characteristic.nativeCharacteristic)
    }
}
