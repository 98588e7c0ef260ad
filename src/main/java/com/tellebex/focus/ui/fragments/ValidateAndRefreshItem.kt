/*
 * Runs on a background thread: waits for the device's reads to finish, validates the device only
 * while the default connector is online, then refreshes the matching row of the fragment's
 * recycler view on the UI thread. Every path out leaves group exactly once, so a waiter on group
 * is released even when the fragment has no activity.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.adapters.NavigationAdapter
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait
import androidx.recyclerview.widget.RecyclerView

internal class ValidateAndRefreshItem(
    private val deviceGroup: DispatchGroup,
    private val device: Device,
    private val fragment: ProjectFragment,
    private val index: Int,
    private val group: DispatchGroup
) : () -> Unit {

    override fun invoke() {

        // Blocks until every enter on deviceGroup is matched by a leave, so validation sees the
        // finished reads.
        deviceGroup.wait()
        if (ConnectorManager.defaultConnector.isOnline) {
            ProjectManager.validateDevice(device)
        }

        val functionActivity = fragment.activity
        // With no activity there is no UI thread to post to, so group is left here instead.
        if (functionActivity == null) {
            group.leave()
            return
        }

        functionActivity.runOnUiThread {
            try {
                // If the items list shrank, the stale index throws IndexOutOfBoundsException,
                // which skips the row update but still reaches the leave below.
                val item = fragment.items[index] as NavigationFragment.ItemWrapper
                fragment.view?.findViewById<RecyclerView>(R.id.recycler)?.let {
                    (it.adapter as? NavigationAdapter)?.updateItem(item)
                }
            } catch (_: IndexOutOfBoundsException) {
                // NOP
            }
            group.leave()
        }
    }
}
