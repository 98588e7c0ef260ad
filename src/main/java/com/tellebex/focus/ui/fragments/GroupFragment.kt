/*
 * Shows the members of one group as a list, lets the user add a member by email and remove one or
 * several members. The group key and name come from the navigation arguments in onViewCreated.
 * That must happen before refreshUsers, because both fields are lateinit. Every add or removal
 * goes through CloudDataManager and ends in refreshUsers. refreshUsers refetches the members,
 * sorts them and passes the shared users list to the GroupAdapter on the UI thread. The floating
 * button opens the add dialog and hides while the list is being dragged.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.GroupAdapter
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue

/**
 * Implementing ClickableItem lets the GroupAdapter, which receives this fragment as its listener,
 * route single and multiple item actions back to clickItem and clickMultipleItems.
 */
class GroupFragment: Fragment(), ClickableItem<GroupFragment.UserWrapper> {
    /**
     * Being a data class, equality compares all five fields. So users.remove(item) removes an
     * entry equal in every field, not only by key.
     */
    data class UserWrapper(var key: String,
                      var lastName: String,
                      var firstName: String,
                      var company: String,
                      var email: String)

    /**
     * The same list instance is given to the GroupAdapter and to updateItems. It is cleared and
     * refilled by every refreshUsers call.
     */
    val users: MutableList<UserWrapper> = mutableListOf()
    /**
     * Assigned only when arguments exist. Without arguments, reading groupName for the action bar
     * title throws UninitializedPropertyAccessException.
     */
    private lateinit var groupKey: String
    private lateinit var groupName: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so the home button press reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.generic_recycler_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())

            builder.setTitle(R.string.alert_title_adduser)
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            input.setHint(R.string.generic_email)
            input.requestFocus()

            builder.setView(input)

            builder.setNegativeButton(R.string.alert_button_cancel, null)

            builder.setPositiveButton(R.string.alert_button_add) { _,_ ->
                val value = input.text.toString().trim()
                // The value is trimmed first, so input made only of spaces is rejected the same as
                // an empty field.
                if (value.isEmpty()) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_invalidvalue)
                        .setPositiveButton(R.string.alert_button_ok, null).create()
                        .show()
                } else {
                    // The email must belong to an existing public user. The member is then added
                    // by that user's key, not by the typed text.
                    CloudDataManager.getPublicUserWithEmail(value) { publicUser ->
                        if (publicUser == null) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_usernotfound)
                                .setPositiveButton(R.string.alert_button_ok, null).create()
                                .show()
                        } else {
                            if (users.firstOrNull { it.email.compareTo(value, true) == 0 } != null) {
                                AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_thisuserisalreadyamember)
                                    .setPositiveButton(R.string.alert_button_ok, null).create()
                                    .show()
                            } else {
                                // The member list is refetched only after the cloud add reports
                                // back.
                                CloudDataManager.addGroupUser(publicUser.key, groupKey) {
                                    refreshUsers()
                                }
                            }
                        }
                    }
                }
            }

            val f = builder.create()
            // Set on the dialog window before show() so the keyboard opens together with the
            // dialog.
            f.window?.let {
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            f.show()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only an active drag hides the button. Idle and settling both show it again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).show()
                }
            }
        })

        // The progress indicator turned on here is turned off by the refreshUsers callback.
        arguments?.let {
            (requireActivity() as? MainActivity)?.showProgress()
            val args = GroupFragmentArgs.fromBundle(it)
            groupKey = args.groupKey
            groupName = args.groupName
        }

        val actionbar = (requireActivity() as AppCompatActivity).supportActionBar
        actionbar?.title = groupName
        // The adapter is built around the users list itself, so later refreshes reuse it through
        // updateItems.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = GroupAdapter(requireContext(), this, users)

        refreshUsers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                findNavController().popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun refreshUsers() {
        (activity as? MainActivity)?.showProgress()
        // The list is cleared here and again in the callback. The second clear drops anything
        // added while the fetch was running.
        users.clear()
        CloudDataManager.getPublicUsers(groupKey) {
            users.clear()
            if (it != null) {
                // Members are ordered case-insensitively by last name, then first name, then
                // company. For example, "smith, Anna" sorts before "Smith, Bob". A null result
                // leaves the list empty.
                users.addAll(it
                    .sortedWith { a, b ->
                        val lncomparison = a.lastName.compareTo(b.lastName, true)
                        if (lncomparison != 0) {
                            lncomparison
                        } else {
                            val fncomparison = a.firstName.compareTo(b.firstName, true)
                            if (fncomparison != 0) {
                                fncomparison
                            } else {
                                a.company.compareTo(b.company, true)
                            }
                        }
                    }
                    .map { UserWrapper(it.key, it.lastName, it.firstName, it.company, it.email) })
            }
            // The callback may arrive off the main thread, so the adapter update and hiding the
            // progress indicator are posted to the UI thread. If the fragment has no activity,
            // neither runs.
            activity?.runOnUiThread {
                (activity as? MainActivity)?.hideProgress()

                (view?.findViewById<RecyclerView>(R.id.recycler)?.adapter as? GroupAdapter)?.let { adapter ->
                    adapter.updateItems(users)
                }
            }
        }
    }

    /**
     * Only DELETE is handled. Any other operation does nothing and never calls completionBlock.
     */
    override fun clickItem(item: UserWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {
        when (operation) {
            ClickableItem.Operation.DELETE -> {
                CloudDataManager.removeGroupUser(item.key, groupKey) { success ->
                    if (!success) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(R.string.alert_message_groupuserdeletionfailure)
                            .setPositiveButton(R.string.alert_button_ok, null).create()
                            .show()
                        // After a failed removal, users is left unchanged and the caller gets
                        // false.
                        completionBlock?.invoke(false)
                    } else {
                        // The local copy is removed at once and the list is refetched.
                        // completionBlock(true) is called without waiting for that fetch.
                        users.remove(item)
                        refreshUsers()
                        completionBlock?.invoke(true)
                    }
                }
            }
            else -> {
                // not implemented
            }
        }
    }

    override fun clickMultipleItems(items: Array<UserWrapper>, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {
        when (operation) {
            ClickableItem.Operation.DELETE -> {
                // Nothing is removed until the user confirms. Cancel reports false to the caller.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_deletegroupusers)
                    .setMessage(R.string.alert_message_deletegroupusers)
                    .setNegativeButton(R.string.alert_button_cancel) {_,_ ->
                        completionBlock?.invoke(false)
                    }
                    .setPositiveButton(R.string.alert_button_delete) { _,_ ->
                        val group = DispatchGroup()
                        // Shared by all removal callbacks. Any single failure sets it to false.
                        var removed = true
                        for (item in items) {
                            // enter() comes before each request and every callback path calls
                            // leave() exactly once, so wait() returns only after all requests have
                            // answered.
                            group.enter()
                            CloudDataManager.removeGroupUser(item.key, groupKey) { success ->
                                if (!success) {
                                    AlertDialog.Builder(requireContext())
                                        .setTitle(R.string.alert_title_error)
                                        .setMessage(R.string.alert_message_groupuserdeletionfailure)
                                        .setPositiveButton(R.string.alert_button_ok, null).create()
                                        .show()
                                    removed = false
                                    // Each failed removal calls completionBlock(false) on its own,
                                    // so the caller can receive false more than once.
                                    completionBlock?.invoke(false)
                                    group.leave()
                                    return@removeGroupUser
                                }
                                users.remove(item)
                                group.leave()
                            }
                        }
                        // The list is refetched once every removal has answered, and success is
                        // reported only if none of them failed.
                        DispatchQueue("").async {
                            // Waiting happens on a separate queue so the UI thread is not blocked
                            // while the removals run.
                            group.wait()

                            activity?.runOnUiThread {
                                refreshUsers()
                                // Nothing further is reported here on failure, because each
                                // failing callback has already reported false.
                                if (removed) completionBlock?.invoke(true)
                            }
                        }
                    }
                    .create()
                    .show()
            }
            else -> {
                // not implemented
            }
        }
    }
}
