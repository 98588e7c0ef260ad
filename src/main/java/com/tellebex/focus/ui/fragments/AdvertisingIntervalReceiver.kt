/*
 * Receives the result of an advertising-interval read. A non-null value is copied into the
 * fragment's interval binding, flagged as received, and a UI reload is posted.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.bluetooth.PL485BTDevice
import com.tellebex.fusion.dispatch.DispatchGroup

internal class AdvertisingIntervalReceiver (private val group: DispatchGroup, private val fragment: BluetoothConfigurationFragment) :
    (PL485BTDevice.AdvertisingInterval?) -> Unit {
    override fun invoke(interval: PL485BTDevice.AdvertisingInterval?) {
        if (interval != null) {
            fragment.interval.signedValue = interval.value
            fragment.receivedInterval = true
            fragment.activity?.runOnUiThread {
                fragment.reloadCurrentElements(true)
            }
        }
        // This runs even when the interval is null, so a failed read still releases its slot in
        // the group.
        group.leave()
    }
}
