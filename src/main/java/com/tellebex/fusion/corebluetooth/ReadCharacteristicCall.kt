package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt

internal class ReadCharacteristicCall(
    private val gatt: BluetoothGatt,
    private val characteristic: CBCharacteristic,
    private val manager: CBCentralManager,
    private val peripheral: CBPeripheral
) : () -> Unit {
    override fun invoke() {
        // Only starts the read; Android delivers the value later to the GATT callback.
        // False means the read never started, so no read callback will arrive.
        if (!gatt.readCharacteristic(characteristic.nativeCharacteristic)) {
            manager.queueOrMain.async(ReadValueFailure(peripheral, characteristic))
            // The queue is released here because nothing else will complete this command.
            manager.completedCommand()
        }
    }
}
