/*
 * Callable that forwards service discovery, with its possibly null error, to the peripheral's
 * delegate.
 */
package com.tellebex.fusion.corebluetooth

internal class ServicesDiscoveredUpdate(
    private val peripheral: CBPeripheral,
    private val error: Error?
) : () -> Unit {
    override fun invoke() {
        peripheral.delegate?.peripheralDidDiscoverServices(peripheral, error)
    }
}
