/*
 * Represents a remote peripheral whose discovery, read, write and notify requests are handed to
 * its manager. Each forwarding method passes this peripheral and its arguments to the matching
 * CBCentralManager method, and only when the manager actually is one. Results for writes and
 * notification changes reach callers through the delegate, which the callback classes invoke. The
 * device address is taken from the last six bytes of the identifier.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.UUID

class CBPeripheral internal constructor(identifier: UUID, manager: CBManager) : CBPeer(identifier, manager) {

    val ancsAuthorized: Boolean
        get() = false

    /**
     * Held as a plain nullable reference; the write and notification callbacks reach it with a
     * safe call, so a null delegate silently drops those reports.
     */
    var delegate: CBPeripheralDelegate? = null

    fun discoverIncludedServices(includedServiceUUIDs: Array<CBUUID>?, service: CBService) { }

    /**
     * Settable only within this module; starts null until assigned.
     */
    var name: String? = null
        internal set

    /**
     * Also module-settable and null until services are assigned.
     */
    var services: Array<CBService>? = null
        internal set

    val state: CBPeripheralState
        get() = CBPeripheralState.DISCONNECTED

    fun maximumWriteValueLength(type: CBCharacteristicWriteType) : Int {
        return 0
    }

    /**
     * With any manager other than a CBCentralManager the safe cast yields null and the request is
     * dropped without an error. A null UUID array is passed on unchanged.
     */
    fun discoverServices(serviceUUIDs: Array<CBUUID>?) {
        (manager as? CBCentralManager)?.let {
            it.discoverServicesForPeripheral(this, serviceUUIDs)
        }
    }

    fun discoverCharacteristics(characteristicUUIDs: Array<CBUUID>?, service: CBService) {
        (manager as? CBCentralManager)?.let {
            it.discoverCharacteristicsForPeripheral(this, characteristicUUIDs, service)
        }
    }

    fun discoverDescriptors(characteristic: CBCharacteristic) {
        (manager as? CBCentralManager)?.let {
            it.discoverDescriptorsForPeripheral(this, characteristic)
        }
    }

    fun readValue(characteristic: CBCharacteristic) {
        (manager as? CBCentralManager)?.let {
            it.readValueForPeripheral(this, characteristic)
        }
    }

    fun readValue(descriptor: CBDescriptor) { }

    fun readRSSI() { }

    fun writeValue(data: Data, descriptor: CBDescriptor) { }

    /**
     * The write type is passed through unchanged to the manager, which receives the data and
     * characteristic as given.
     */
    fun writeValue(data: Data, characteristic: CBCharacteristic, type: CBCharacteristicWriteType) {
        (manager as? CBCentralManager)?.let {
            it.writeValueForPeripheral(this, data, characteristic, type)
        }
    }

    val canSendWriteWithoutResponse: Boolean
        get() = true

    /**
     * Enabling and disabling both go through the same manager call, distinguished only by the
     * flag.
     */
    fun setNotifyValue(enabled: Boolean, characteristic: CBCharacteristic) {
        (manager as? CBCentralManager)?.let {
            it.setNotifyValueForPeripheral(this, enabled, characteristic)
        }
    }

    fun openL2CAPChannel(PSM: UShort) { }

    // The last six bytes of the identifier hold the device address.
    internal val address: ByteArray
        get() = identifier.uuid
            .run { copyOfRange(size - 6, size) }
            .asByteArray()

}
