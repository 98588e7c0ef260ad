/*
 * Shows one project and its snapshots as a list, and lets the user open, inspect, share, create or
 * delete them. onViewCreated reads the project key, name and company from the navigation arguments
 * and calls refreshData. refreshData asks CloudDataManager for the administrator, then the project
 * name, then the snapshots, in nested callbacks, and fills the shared `items` list that the
 * adapter reads. The menu items and the floating button are only shown once the project name has
 * loaded. Row actions reach this fragment through clickItem, and the floating button and the
 * Delete menu entry open dialogs whose cloud calls report back asynchronously.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.databinding.ProjectoverviewFragmentBinding
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.ProjectOverviewAdapter
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.foundation.Date

/**
 * Implements ClickableItem so the adapter can pass row taps back to clickItem, together with the
 * kind of operation.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class ProjectOverviewFragment : Fragment(), ClickableItem<ProjectOverviewFragment.ItemWrapper> {
    private var _binding: ProjectoverviewFragmentBinding? = null
    /**
     * Throws if read outside the view's lifetime, between onCreateView and onDestroyView.
     * Asynchronous callbacks therefore test `_binding` for null before they use it.
     */
    private val binding get() = _binding!!

    /**
     * These three are assigned only in onViewCreated, and only when an arguments bundle is
     * present. Every method that uses them relies on that assignment having run first.
     */
    private lateinit var projectKey: String
    private lateinit var projectName: String
    private lateinit var projectCompany: String
    /**
     * These stay null until onCreateOptionsMenu runs. refreshData uses safe calls on them, so it
     * skips any item the menu has not created yet.
     */
    private var notesMenuItem: MenuItem? = null
    private var historyMenuItem: MenuItem? = null
    private var participantsMenuItem: MenuItem? = null
    private var administrationMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    /**
     * The adapter holds this same list instance. Rows change by mutating the list in place and
     * then notifying the adapter.
     */
    private val items: MutableList<ItemWrapper> = mutableListOf()
    /**
     * Hides the floating button while the user drags the list and shows it again in any other
     * scroll state, such as settling or idle. refreshData attaches it once the project name has
     * loaded.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                binding.fab.hide()
            } else {
                binding.fab.show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        _binding = ProjectoverviewFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here is what makes the later `_binding == null` checks in callbacks
        // detect that the view has gone.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        // The adapter receives `items` itself, so the later clear and add calls show up after a
        // notifyDataSetChanged.
        binding.recycler.adapter = ProjectOverviewAdapter(requireContext(), this, items)

        // The button stays hidden until refreshData confirms that the project name could be read.
        binding.fab.hide()
        binding.fab.setOnClickListener {
            // Prompt user for snapshot name...
            val alert = AlertDialog.Builder(requireContext())
            alert.setTitle(R.string.alert_title_addsnapshot)
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_TEXT
            input.setHint(R.string.alert_hint_name)
            input.requestFocus()
            alert.setView(input)
            alert.setNegativeButton(R.string.alert_button_cancel, null)
            alert.setPositiveButton(R.string.alert_button_create) { _, _ ->
                val name = input.text.toString()
                // An empty name closes the dialog without doing anything and without showing an
                // error.
                if (name.isEmpty()) return@setPositiveButton

                // Nothing to do if we have no user logged in...
                val user = CloudDataManager.currentUser ?: return@setPositiveButton

                // On success the whole list is reloaded through refreshData, rather than the new
                // snapshot being added locally.
                CloudDataManager.addSnapshot(projectKey, user, name) { success ->
                    if (!success) {
                        AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                            .setMessage(R.string.alert_message_snapshotcreationfailure)
                            .setPositiveButton(R.string.alert_button_ok, null).create().show()
                        return@addSnapshot
                    }

                    refreshData()
                }
            }
            alert.create().apply {
                // Asks for the soft keyboard to be shown as soon as the dialog opens, since the
                // text field already has focus.
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }.show()
        }

        // Show progress, if necessary...
        arguments?.let { bundle ->
            (requireActivity() as? MainActivity)?.showProgress()

            // Extract project information...
            val safeArgs = ProjectOverviewFragmentArgs.fromBundle(bundle)
            // The project fields must be assigned before refreshData, because refreshData and its
            // callbacks read projectKey.
            projectKey = safeArgs.projectKey
            projectName = safeArgs.projectName
            projectCompany = safeArgs.projectCompany
            refreshData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Keeps references to the inflated items so refreshData can change their visibility later.
        inflater.inflate(R.menu.projectoverview_menu, menu)
        notesMenuItem = menu.findItem(R.id.action_notes)
        historyMenuItem = menu.findItem(R.id.action_history)
        participantsMenuItem = menu.findItem(R.id.action_participants)
        administrationMenuItem = menu.findItem(R.id.action_administration)
        deleteMenuItem = menu.findItem(R.id.action_delete)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // [Home]
            android.R.id.home -> {
                // The toolbar's up button pops this fragment off the navigation stack.
                findNavController().popBackStack()
                return true
            }

            // [Notes]
            R.id.action_notes -> {
                val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToProjectNotesFragment(projectKey)
                findNavController().safeNavigate(action)
                return true
            }

            // [History]
            R.id.action_history -> {
                val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToProjectHistoryFragment(projectKey)
                findNavController().safeNavigate(action)
                return true
            }

            // [Participants]
            R.id.action_participants -> {
                // The participants screen needs the name and company as well as the key, so all
                // three project fields are passed on.
                val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToParticipantsFragment(
                        projectKey, projectName, projectCompany)
                findNavController().safeNavigate(action)
                return true
            }

            // [Administration]
            R.id.action_administration -> {
                // The Administration entry is only made visible by refreshData when the current
                // user is the administrator.
                val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToTransferAdministratorFragment(projectKey)
                findNavController().safeNavigate(action)
                return true
            }

            // [Delete]
            R.id.action_delete -> {
                // When the current user is the administrator, deletion is allowed only if the
                // project has at most one participant. For example, a size of 1 leads to the
                // confirmation dialog, while a size of 2 shows an error. A null participant list
                // also leads to the confirmation dialog. Users who are not the administrator go
                // straight to the confirmation dialog.
                CloudDataManager.getAdministrator(projectKey) { administrator ->
                    if (CloudDataManager.currentUser == administrator) {
                        CloudDataManager.getParticipants(projectKey) { participants ->
                            if (participants != null && participants.size > 1) {
                                AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                                        .setMessage(R.string.alert_message_projecthasparticipants)
                                        .setPositiveButton(R.string.alert_button_ok, null).create().show()
                            } else {
                                deleteProjectNormally()
                            }
                        }
                    } else {
                        deleteProjectNormally()
                    }
                }
                // Returns at once. The checks and any dialog follow later from the callbacks.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Clears the list and redraws it straight away, so old rows disappear while the reload runs.
     * The list is then rebuilt as an optional project row followed by the snapshot rows. Progress
     * stays shown until the snapshot callback runs.
     */
    private fun refreshData() {
        (requireActivity() as? MainActivity)?.showProgress()
        items.clear()
        _binding?.recycler?.adapter?.notifyDataSetChanged()

        // Nothing to do if we have no user logged in...
        val user = CloudDataManager.currentUser
        // With no logged-in user, the list stays empty and the progress indicator is hidden again.
        if (user == null) {
            (requireActivity() as? MainActivity)?.hideProgress()
            return
        }

        // Refresh project snapshots...
        CloudDataManager.getAdministrator(projectKey) { administrator ->
            CloudDataManager.getName(projectKey, user) { name ->
                if (_binding == null) return@getName
                // A null name leaves the button and menu items as they were and adds no project
                // row. Snapshots are still requested.
                if (name != null) {
                    binding.fab.show()
                    notesMenuItem?.isVisible = true
                    historyMenuItem?.isVisible = true
                    participantsMenuItem?.isVisible = true
                    // Administration is visible only when the administrator returned for the
                    // project equals the current user.
                    administrationMenuItem?.isVisible = (administrator == user)
                    deleteMenuItem?.isVisible = true
                    // The project row has no creation date, so its `creation` is null.
                    items.add(ItemWrapper(ItemType.PROJECT, projectKey, name, null))
                    binding.recycler.addOnScrollListener(scrollListener)
                }
                CloudDataManager.getSnapshots(projectKey, user) { snapshots ->
                    if (_binding == null) return@getSnapshots
                    // Snapshots are added in the reverse of the order returned. For example, [a,
                    // b, c] becomes rows c, b, a after the project row. A null result adds no
                    // rows.
                    snapshots?.reversedArray()?.forEach { snapshot ->
                        items.add(ItemWrapper(ItemType.SNAPSHOT, snapshot.key, snapshot.name, snapshot.creation))
                    }
                    (requireActivity() as? MainActivity)?.hideProgress()
                    binding.recycler.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Deletes the whole project document and leaves this screen when the deletion succeeds.
     */
    private fun deleteProject() {
        // Remember navigation controller...
        val controller = findNavController()

        // The navigation controller is captured before the asynchronous call, so the callback uses
        // the controller obtained while the fragment was active.
        ProjectCloudDocument(projectKey).delete { success ->
            if (!success) {
                AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_projectdeletionfailure)
                        .setPositiveButton(R.string.alert_button_ok, null).create().show()
                return@delete
            }

            // Navigate back!
            controller.popBackStack()
        }
    }

    /**
     * The project is only deleted after the user confirms in this dialog.
     */
    private fun deleteProjectNormally() {
        // Ask for confirmation and then delete the project!
        val alert = AlertDialog.Builder(requireContext())
        alert.setTitle(R.string.alert_title_deleteproject)
        alert.setMessage(R.string.alert_message_deleteproject)
        alert.setNegativeButton(R.string.alert_button_cancel, null)
        alert.setPositiveButton(R.string.alert_button_delete) { _, _ -> deleteProject() }
        alert.create().show()
    }

    // ClickableItem...
    override fun clickItem(item: ItemWrapper, operation: ClickableItem.Operation, completionBlock: ((success: Boolean) -> Unit)?) {
        // A project row and a snapshot row lead to different destinations for the same operation.
        when (operation) {
            ClickableItem.Operation.CLICK -> {
                if (item.type == ItemType.PROJECT) {
                    // A project row opens the project with no snapshot key. A snapshot row opens
                    // the same project together with that snapshot's key.
                    val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToProjectFragment(item.key, null)
                    findNavController().safeNavigate(action)
                } else {
                    val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToProjectFragment(projectKey, item.key)
                    findNavController().safeNavigate(action)
                }
            }

            ClickableItem.Operation.INFO -> {
                if (item.type == ItemType.PROJECT) {
                    val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToProjectInfoFragment(item.key)
                    findNavController().safeNavigate(action)
                } else {
                    // Nothing to do if we have no user logged in...
                    val user = CloudDataManager.currentUser ?: return

                    // Snapshot info also needs the current user, which is why it returns silently
                    // when no one is logged in.
                    val action = ProjectOverviewFragmentDirections.actionProjectOverviewFragmentToSnapshotInfoFragment(
                            projectKey, user, item.key)
                    findNavController().safeNavigate(action)
                }
            }

            ClickableItem.Operation.SHARE -> {
                // Prompt user for email...
                val alert = AlertDialog.Builder(requireContext())
                alert.setTitle(R.string.alert_title_sharesnapshot)
                val input = EditText(requireContext())
                // Sets the email variation so the keyboard suits email input. The entered text is
                // otherwise not checked as an address.
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                input.setHint("user@domain.com")
                input.requestFocus()
                alert.setView(input)
                alert.setNegativeButton(R.string.alert_button_cancel, null)
                alert.setPositiveButton(R.string.alert_button_share) { _, _ ->
                    // Make sure we have a value...
                    val name = input.text.toString().trim()
                    // The trimmed input must be longer than three characters. For example, "a@b"
                    // (3 characters) shows an error, while "a@bc" is accepted.
                    if (name.length <= 3) {
                        AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_invalidvalue)
                                .setPositiveButton(R.string.alert_button_ok, null).create().show()
                        return@setPositiveButton
                    }

                    // Find the user...
                    CloudDataManager.getPublicUserWithEmail(name) { userWrapper ->
                        if (userWrapper == null) {
                            AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_usernotfound)
                                    .setPositiveButton(R.string.alert_button_ok, null).create().show()
                            return@getPublicUserWithEmail
                        }

                        // This only stops the flow when no user is logged in. The user value
                        // itself is not used afterwards.
                        CloudDataManager.currentUser ?: return@getPublicUserWithEmail
                        // Shares the row's key within this project with the user found by email,
                        // identified by that user's key.
                        CloudDataManager.shareSnapshot(item.key, projectKey, userWrapper.key) { success ->
                            if (!success) {
                                AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                                        .setMessage(R.string.alert_message_snapshotsharingfailure)
                                        .setPositiveButton(R.string.alert_button_ok, null).create().show()
                                return@shareSnapshot
                            }

                            // Let user know about it...
                            AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_sharesnapshot)
                                    .setMessage(R.string.alert_message_snapshotsharedsuccessfully)
                                    .setPositiveButton(R.string.alert_button_ok, null).create().show()
                        }
                    }
                }
                alert.create().apply {
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                }.show()
            }

            ClickableItem.Operation.DELETE -> {
                AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_deletesnapshot)
                        .setMessage(R.string.alert_message_deletesnapshot)
                        .setNegativeButton(R.string.alert_button_cancel, null)
                        .setPositiveButton(R.string.alert_button_delete) { _, _ ->
                            // Nothing to do if we have no user logged in...
                            val user = CloudDataManager.currentUser ?: return@setPositiveButton

                            // Delete the snapshot...
                            CloudDataManager.deleteSnapshot(item.key, user, projectKey) { success ->
                                if (!success) {
                                    AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                                            .setMessage(R.string.alert_message_snapshotdeletionfailure)
                                            .setPositiveButton(R.string.alert_button_ok, null).create().show()
                                    return@deleteSnapshot
                                }

                                // The row is removed locally only after the cloud deletion
                                // succeeds. Removal uses data-class equality, so the first wrapper
                                // with matching fields is the one removed. The adapter is notified
                                // only if a row was actually removed.
                                if (items.remove(item)) {
                                    binding.recycler.adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                        .create().show()
            }

            else -> {
                // Ignore this...
            }
        }
    }

    /**
     * PROJECT marks the single optional top row, and SNAPSHOT marks each snapshot row below it.
     */
    enum class ItemType {
        PROJECT, SNAPSHOT
    }

    /**
     * Equality and hashing cover all four fields, which is what `items.remove(item)` in clickItem
     * relies on.
     */
    data class ItemWrapper(var type: ItemType, var key: String, var name: String, var creation: Date?)
}
