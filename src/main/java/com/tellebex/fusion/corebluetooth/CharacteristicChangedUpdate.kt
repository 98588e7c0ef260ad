/*
 * Callable that hands a characteristic's changed value to the peripheral's delegate.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.Data

internal class CharacteristicChangedUpdate(
    private val peripheral: CBPeripheral,
    private val characteristic: CBCharacteristic,
    private val value: Data
) : () -> Unit {
    override fun invoke() {
        // There is no status here, so the error is always null.
        peripheral.delegate?.peripheralDidUpdateValueFor(peripheral, characteristic, value, null)
    }
}
