/*
 * Shows the current user's notifications in a list, after first loading the public definition
 * levels that the adapter is built with. onViewCreated starts the levels fetch. A background queue
 * then waits on a semaphore until that fetch signals, and the UI thread creates the adapter and
 * calls refreshNotifications. The adapter receives the same notifications list object, so
 * refreshes clear and refill it in place and then notify the adapter. The options menu handles
 * back navigation and deleting all notifications.
 */
package com.tellebex.focus.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.adapters.NotificationsAdapter
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Date

@SuppressLint("NotifyDataSetChanged")
class NotificationsFragment : Fragment() {
    /**
     * Holds the fields copied from each fetched notification, so the list keeps its own entries.
     */
    data class NotificationWrapper(var key: String, var type: Int, var time: Date, var info: CloudDataManager.Notification.Info)

    data class LevelWrapper(var key: String, var name: String)

    /**
     * Shared by reference with the adapter, so it is cleared and refilled rather than reassigned.
     */
    val notifications = mutableListOf<NotificationWrapper>()
    /**
     * Stays empty if the levels callback delivers null.
     */
    var levels = listOf<LevelWrapper>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
         */
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.generic_recycler_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The shared layout includes a button this screen does not use.
        view.findViewById<FloatingActionButton>(R.id.fab).hide()

        // Starts at zero, so the wait blocks until the levels callback signals once.
        val barrier = DispatchSemaphore(0)
        CloudDataManager.getPublicDefinitionLevels {
            it?.let {
                levels = it.map { LevelWrapper(it.key, it.name) }
            }
            // Signals even when no levels arrived, so the waiting task is always released.
            barrier.signal()
        }

        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())
        // The wait runs on a background queue so the main thread is not blocked while levels load.
        DispatchQueue("").async {
            barrier.wait()

            activity?.runOnUiThread {
                // The fragment may have been detached during the wait, and requireContext would
                // then throw.
                if (!isAdded) return@runOnUiThread
                view.findViewById<RecyclerView>(R.id.recycler).adapter = NotificationsAdapter(requireContext(), notifications, levels)

                refreshNotifications()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.notifications_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                findNavController().popBackStack()
                true
            }
            R.id.action_delete -> {
                AlertDialog.Builder(requireContext())
                    .setTitle("Delete all notifications")
                    .setMessage("This will delete all notifications")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Delete") { _, _ ->
                        val user = CloudDataManager.getCurrentUser()
                        if (user != null) {
                            // Each removal is only issued, and refreshNotifications runs right
                            // away without waiting for their callbacks.
                            for (n in notifications) {
                                CloudDataManager.removeNotification(n.key, user) {}
                            }
                            refreshNotifications()
                        }
                    }
                    .create()
                    .show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun refreshNotifications() {
        // Cleared up front, so with no signed-in user the list ends up empty.
        notifications.clear()

        val user = CloudDataManager.getCurrentUser()
        if (user == null) {
            view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.notifyDataSetChanged()
        } else {
            CloudDataManager.getNotifications(user) {
                it?.let {
                    // Sorted newest first by time before being wrapped and added.
                    notifications.addAll(it.sortedByDescending { it.time }.map { NotificationWrapper(it.key, it.type, it.time, it.info) })
                }

                // Uses safe calls because the view or adapter may be gone or not yet set when the
                // callback fires.
                view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
