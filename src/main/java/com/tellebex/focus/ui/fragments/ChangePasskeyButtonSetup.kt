/*
 * Gives a table button a localized change-passkey label from the fragment's resources and the
 * fixed identifier string "ChangePasskey".
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

class ChangePasskeyButtonSetup(private val fragment: BluetoothConfigurationFragment) : (ButtonElement) -> Unit {
    override fun invoke(element: ButtonElement) {
        element.text = fragment.getString(R.string.bluetoothconfiguration_commands_changepasskey)
        element.identifier = "ChangePasskey"
    }
}
