/*
 * Builds the navigation action from the Bluetooth screen to the Bluetooth configuration screen.
 * The companion factory wraps a device identifier in a private NavDirections whose Bundle uses the
 * same "deviceIdentifier" key that BluetoothConfigurationFragmentArgs.fromBundle reads.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import androidx.navigation.NavDirections

import com.tellebex.focus.R

class BluetoothFragmentDirections private constructor() {
    private data class ActionBluetoothFragmentToBluetoothConfigurationFragment(
            val deviceIdentifier: String
    ) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("deviceIdentifier", this.deviceIdentifier)
            return result
        }

        override fun getActionId() = R.id.action_bluetoothFragment_to_bluetoothConfigurationFragment
    }

    companion object {
        fun actionBluetoothFragmentToBluetoothConfigurationFragment(deviceIdentifier: String): NavDirections = ActionBluetoothFragmentToBluetoothConfigurationFragment(deviceIdentifier)
    }
}
