package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.Data

/**
 * Every method has an empty default body, so an implementer overrides only the events it cares
 * about. The value-update callback without a value forwards to the one with a value, passing the
 * characteristic's current value.
 */
interface CBPeripheralDelegate {

    fun peripheralDidDiscoverServices(peripheral: CBPeripheral, error: Error?) { }

    fun peripheralDidDiscoverCharacteristicsFor(peripheral: CBPeripheral, service: CBService, error: Error?) { }

    fun peripheralDidDiscoverDescriptorsFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) { }

    fun peripheralDidUpdateValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) {
        peripheralDidUpdateValueFor(peripheral, characteristic, characteristic.value, error)
    }

    fun peripheralDidUpdateValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, value: Data?, error: Error?) { }

    fun peripheralDidUpdateValueFor(peripheral: CBPeripheral, descriptor: CBDescriptor, error: Error?) { }

    fun peripheralDidWriteValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) { }

    fun peripheralDidWriteValueFor(peripheral: CBPeripheral, descriptor: CBDescriptor, error: Error?) { }

    fun peripheralDidUpdateNotificationStateFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) { }
}
