/*
 * Stores a manufacturer name that is not null on the fragment, marks it received and redraws on
 * the UI thread.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

internal class ManufacturerNameCallback(
    private val group: DispatchGroup,
    private val fragment: BluetoothConfigurationFragment
): (String?) -> Unit {
    override fun invoke(manufacturerName: String?) {
        manufacturerName?.let {
            fragment.manufacturerName.stringValue = it
            fragment.receivedManufacturerName = true
            fragment.activity?.runOnUiThread {
                fragment.reloadCurrentElements(true)
            }
        }
        // Leaves in every case, null included, so the read's group entry is balanced.
        group.leave()
    }
}
