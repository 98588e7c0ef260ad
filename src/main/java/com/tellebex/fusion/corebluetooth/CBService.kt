package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothGattService

import com.tellebex.fusion.foundation.UUID

/**
 * A service of a peripheral, wrapping the Android GATT service. Its characteristics are known once
 * the peripheral has discovered them.
 */
class CBService internal constructor(
    val peripheral: CBPeripheral,
    internal val nativeService: BluetoothGattService
) : CBAttribute(uuid = CBUUID(UUID(nativeService.uuid))) {

    /**
     * Every characteristic of the native service, set by characteristic discovery.
     */
    internal var allCharacteristics: Array<CBCharacteristic>? = null

    /**
     * The discovered characteristics; null until discovery has run.
     */
    val characteristics: Array<CBCharacteristic>?
        get() = allCharacteristics
}
