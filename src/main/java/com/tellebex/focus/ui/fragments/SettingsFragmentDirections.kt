/*
 * Provides the settings screen's only navigation action, to the Bluetooth screen, which carries no
 * arguments.
 */
package com.tellebex.focus.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettingsFragmentToBluetoothFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingsFragment_to_bluetoothFragment)
    }
}
