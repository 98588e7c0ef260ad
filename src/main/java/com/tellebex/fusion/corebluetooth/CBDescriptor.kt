/*
 * Wraps an Android GATT descriptor with its owning characteristic, taking the attribute UUID from
 * the native descriptor.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGattDescriptor

import com.tellebex.fusion.foundation.UUID

class CBDescriptor internal constructor(
    val characteristic: CBCharacteristic,
    internal val nativeDescriptor: BluetoothGattDescriptor
) : CBAttribute(uuid = CBUUID(UUID(nativeDescriptor.uuid))) {

    val value: Any?
        get() = null

}
