/*
 * Stores a hardware revision string that is not null on the fragment, marks it received and
 * redraws on the UI thread.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

internal class HardwareRevisionCallback(
    private val group: DispatchGroup,
    private val fragment: BluetoothConfigurationFragment
): (String?) -> Unit {
    override fun invoke(hardwareRevision: String?) {
        hardwareRevision?.let {
            fragment.hardwareRevision.stringValue = it
            fragment.receivedHardwareRevision = true
            fragment.activity?.runOnUiThread {
                fragment.reloadCurrentElements(true)
            }
        }
        // Leaves in every case, null included, so the read's group entry is balanced.
        group.leave()
    }
}
