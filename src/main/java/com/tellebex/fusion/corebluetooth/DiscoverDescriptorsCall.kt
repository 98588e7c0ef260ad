/*
 * Callable that tells the peripheral's delegate a characteristic's descriptors were discovered,
 * always with a null error.
 */
package com.tellebex.fusion.corebluetooth

internal class DiscoverDescriptorsCall(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic,
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidDiscoverDescriptorsFor(peripheral, characteristic, null)
    }
}
