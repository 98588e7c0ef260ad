/*
 * Callable that passes a scanned peripheral, its advertisement data and its signal strength to the
 * manager's delegate.
 */
package com.tellebex.fusion.corebluetooth

import android.bluetooth.le.ScanResult
import com.tellebex.fusion.foundation.NSNumber

internal class ScanResultDiscovery(
    private val manager: CBCentralManager,
    private val peripheral: CBPeripheral,
    private val advertisementData: Map<String, Any>,
    private val result: ScanResult
) : () -> Unit {
    override fun invoke() {
        // The advertisement map is copied with toMap, and the RSSI from the ScanResult is wrapped
        // in an NSNumber.
        manager.delegate?.centralManagerDidDiscover(
            manager,
            peripheral,
            advertisementData.toMap(),
            NSNumber(result.rssi)
        )
    }
}
