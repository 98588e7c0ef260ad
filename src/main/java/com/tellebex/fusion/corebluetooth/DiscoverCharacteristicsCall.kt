/*
 * Callable that tells the peripheral's delegate a service's characteristics were discovered,
 * always with a null error.
 */
package com.tellebex.fusion.corebluetooth

internal class DiscoverCharacteristicsCall(
    private val peripheral: CBPeripheral,
    private val service: CBService,
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidDiscoverCharacteristicsFor(peripheral, service, null)
    }
}
