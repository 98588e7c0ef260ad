/*
 * Receives the model number string; a non-null value updates the fragment's binding and flag and
 * posts a UI reload.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

internal class ModelNumberReceiver (private val group: DispatchGroup, private val fragment: BluetoothConfigurationFragment) :
    (String?) -> Unit {
    override fun invoke(s: String?) {
        if (s != null) {
            fragment.modelNumber.stringValue = s
            fragment.receivedModelNumber = true
            fragment.activity?.runOnUiThread {
                fragment.reloadCurrentElements(true)
            }
        }
        // This runs on null too, so the group's waiter always gets this request's leave.
        group.leave()
    }
}
