/*
 * Handles the one-off battery read made after connecting: formats the level with a percent sign,
 * stores it on the fragment, marks it received and asks the UI thread to redraw.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

internal class BatteryLevelCallback(
    private val group: DispatchGroup,
    private val fragment: BluetoothConfigurationFragment
): (Int?) -> Unit {
    override fun invoke(batteryChargeLevel: Int?) {
        batteryChargeLevel?.let {
            val formatter = NumberFormatter()
            // Both suffixes are set, so any level, negative or not, gets a trailing percent sign,
            // e.g. 80 becomes "80%".
            formatter.negativeSuffix = "%"
            formatter.positiveSuffix = "%"
            fragment.batteryChargeLevel.stringValue = formatter.stringFrom(NSNumber(it)) ?: fragment.getString(
                R.string.generic_unknown)
            fragment.receivedBatteryChargeLevel = true
            fragment.activity?.runOnUiThread {
                fragment.reloadCurrentElements(true)
            }
        }
        // Leaves even when the level is null, so the group's matching enter is always balanced.
        group.leave()
    }
}
