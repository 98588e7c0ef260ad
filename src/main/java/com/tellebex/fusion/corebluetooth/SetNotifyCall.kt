package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID

internal class SetNotifyCall(
    private val gatt: BluetoothGatt,
    private val characteristic: CBCharacteristic,
    private val manager: CBCentralManager,
    private val peripheral: CBPeripheral
) : () -> Unit {
    /**
     * Enabling takes a local flag plus a descriptor write; each failure path clears the flag,
     * reports an Error and releases the command queue.
     */
    override fun invoke() {
        // enable notifications locally, this does not write to the peripheral!
        gatt.setCharacteristicNotification(characteristic.nativeCharacteristic, true)
        // get a descriptor, this needs to be written to the peripheral
        val descriptor = characteristic.nativeCharacteristic.getDescriptor(
            UUID.fromString(manager.clientCharacteristicConfiguration_LONG)
        )
        // Without the configuration descriptor the peripheral can't be told to notify, so the
        // local flag is undone.
        if (descriptor == null) {
            // do not continue
            gatt.setCharacteristicNotification(characteristic.nativeCharacteristic, false)
            manager.queueOrMain.async(NotifyFailedDescriptorMissing(peripheral, characteristic))
            // No GATT request was issued, so no callback will come to finish this command; the
            // queue is released here.
            manager.completedCommand()
            return
        }
        // write the descriptor == this is asynchronous!
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // False means the write never started, so no descriptor-write callback will arrive.
        if(!gatt.writeDescriptor(descriptor)) {
            // do not continue
            gatt.setCharacteristicNotification(characteristic.nativeCharacteristic, false)
            manager.queueOrMain.async(NotifyFailedWrite(peripheral, characteristic))
            // The queue is released here because nothing else will complete this command.
            manager.completedCommand()
            return
        }
        // report success if writing did not instantly fail
        manager.queueOrMain.async(NotifySucceeded(peripheral, characteristic))
    }
}
