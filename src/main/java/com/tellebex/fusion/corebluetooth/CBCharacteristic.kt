/*
 * Wraps an Android GATT characteristic together with its owning service, taking the attribute UUID
 * from the native characteristic. Its value is read from and written to the native object's byte
 * array each time rather than being stored here.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGattCharacteristic

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.UUID

class CBCharacteristic internal constructor(service: CBService,
                                            internal val nativeCharacteristic: BluetoothGattCharacteristic)
    : CBAttribute(uuid = CBUUID(UUID(nativeCharacteristic.uuid))) {

    var descriptors: Array<CBDescriptor>? = null
        internal set

    val service: CBService = service

    val isNotifying: Boolean
        get() = false

    var properties: Set<CBCharacteristicProperties> = emptySet<CBCharacteristicProperties>()
        private set

    // Represents the most recently read or notified value of the characteristic.
    var value: Data?
        get() = nativeCharacteristic.value
            ?.toUByteArray()
            ?.run {
                // An empty native array reads as null, the same as a missing one.
                if (this.isNotEmpty()) Data(this) else null
            }
        internal set(value) {
            // Storing an empty array for null means a later read also returns null, so null and an
            // empty Data read back the same.
            if (value == null) {
                nativeCharacteristic.value = ByteArray(0)
            } else {
                // The unsigned bytes are reinterpreted one for one as signed bytes for the native
                // API.
                val bytes = value.toUByteArray().asByteArray()
                nativeCharacteristic.value = bytes
            }
        }
}
