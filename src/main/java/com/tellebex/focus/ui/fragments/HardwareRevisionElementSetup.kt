package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement

/**
 * Labels a string row from a resource and binds it to the fragment's hardwareRevision value as it
 * is when this setup runs.
 */
class HardwareRevisionElementSetup(private val fragment: BluetoothConfigurationFragment) : (StringElement) -> Unit {
    override fun invoke(element: StringElement) {
        element.text = fragment.getString(R.string.bluetoothconfiguration_hardware_hardwarerevision)
        element.binding = fragment.hardwareRevision
    }
}
