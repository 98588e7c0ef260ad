/*
 * Receives battery levels from the monitor started after connecting and shows each one as a
 * percentage on the fragment.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

internal class BatteryMonitorCallback(
    private val fragment: BluetoothConfigurationFragment
) : (Int?) -> Unit {
        /**
         * It neither sets receivedBatteryChargeLevel nor leaves a dispatch group, so it can be
         * called any number of times without unbalancing a group.
         */
        override fun invoke(batteryLevel: Int?) {
            batteryLevel?.let {
                val formatter = NumberFormatter()
                formatter.negativeSuffix = "%"
                formatter.positiveSuffix = "%"
                fragment.batteryChargeLevel.stringValue = formatter.stringFrom(NSNumber(it)) ?: fragment.getString(R.string.generic_unknown)
                fragment.activity?.runOnUiThread {
                    fragment.reloadCurrentElements(true)
                }
            }
        }
    }
