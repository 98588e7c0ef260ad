/*
 * Shows the signed-in user's groups from CloudDataManager in a list, sorted case-insensitively by
 * name, and lets the user add, open or delete a group. The floating button opens a name dialog
 * whose positive button calls addGroup, and the adapter reports taps and deletions back through
 * clickItem. Every successful change ends in refreshGroups, which reloads the whole list from the
 * cloud rather than editing it in place. The groups list is shared: the adapter receives it at
 * creation and again through updateItems after each reload.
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
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.ClickableItem.Operation
import com.tellebex.focus.ui.adapters.GroupsAdapter
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.focus.databinding.GenericRecyclerFragmentBinding

class GroupsFragment: Fragment(), ClickableItem<GroupsFragment.GroupWrapper> {

    /**
     * One list row, with the user count taken from the size of the group's users array when the
     * list is loaded.
     */
    data class GroupWrapper(var key: String, var name: String, var userCount: Int)

    /**
     * The same list object is handed to GroupsAdapter, so clearing it here also empties the
     * adapter's backing data.
     */
    private val groups = mutableListOf<GroupWrapper>()

    private lateinit var binding: GenericRecyclerFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so that onOptionsItemSelected receives the home (up) button.
        setHasOptionsMenu(true)
        binding = GenericRecyclerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())

        binding.fab.setOnClickListener {
            // With no signed-in user the button does nothing, since a group cannot be created
            // without an owner.
            val user = CloudDataManager.currentUser ?: return@setOnClickListener

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert_title_addgroup)

            val inputField = EditText(requireContext())
            inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            inputField.setHint(R.string.generic_groupname)
            inputField.requestFocus()
            // Suggest the first numbered default name not already taken.
            val existingNames = groups.map { it.name }
            val formatString = getString(R.string.generic_group_format)
            var placeholderCounter = 1
            var placeholderName: String
            // The counter is post-incremented, so tries go 1, 2, 3 and so on. If the formatted
            // names for 1 and 2 already exist, the loop stops at 3 and suggests that name.
            do {
                placeholderName = String.format(formatString, placeholderCounter++)
            } while (existingNames.contains(placeholderName))
            inputField.setText(placeholderName)
            builder.setView(inputField)

            builder.setNegativeButton(R.string.alert_button_cancel, null)

            builder.setPositiveButton(R.string.alert_button_add) { _, _ ->
                val name = inputField.text.toString()
                // Only an empty string is rejected here; any other text, including spaces, goes on
                // to addGroup.
                if (name.isEmpty()) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_invalidvalue)
                        .setPositiveButton(R.string.alert_button_ok, null)
                        .create()
                        .show()
                } else {
                    // A new group starts with an empty users array.
                    val group = CloudDataManager.Group("", name, arrayOf())
                    CloudDataManager.addGroup(group, user) { success ->
                        if (!success) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_groupcreationfailure)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create()
                                .show()
                        } else {
                            // Reloads from the cloud instead of appending locally, so the list
                            // gets the stored key and stays sorted.
                            refreshGroups()
                        }
                    }
                }
            }

            val alertDialog = builder.create()
            // Opens the keyboard together with the dialog, so the prefilled name can be edited at
            // once.
            alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            alertDialog.show()
        }

        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The button hides only while the user drags the list, and shows again when the
                // list is settling or idle.
                val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    fab.hide()
                } else {
                    fab.show()
                }
            }
        })

        // refreshGroups below also shows progress, so this call only makes the indicator appear
        // earlier when arguments were passed.
        if (arguments != null) {
            (requireActivity() as? MainActivity)?.showProgress()
        }
        // The fragment is the click target, so adapter taps arrive in clickItem and
        // clickMultipleItems.
        binding.recycler.adapter = GroupsAdapter(requireContext(), this, groups)
        refreshGroups()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            findNavController().popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * CLICK opens the group screen with its key and name. DELETE asks for confirmation, then
     * removes the group in the cloud and reports the outcome through completionBlock. All other
     * operations are ignored.
     */
    override fun clickItem(item: GroupWrapper,
                           operation: Operation,
                           completionBlock: ((Boolean) -> Unit)?) {
        when (operation) {
            Operation.CLICK -> {
                findNavController().safeNavigate(
                    GroupsFragmentDirections.actionGroupsFragmentToGroupFragment(item.key, item.name)
                )
            }
            Operation.DELETE -> {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_deletegroup)
                    .setMessage(R.string.alert_message_deletegroup)
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_delete) { _, _ ->
                        val user = CloudDataManager.currentUser ?: return@setPositiveButton
                        CloudDataManager.removeGroup(item.key, user) { success: Boolean ->
                            if (!success) {
                                AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_groupdeletionfailure)
                                    .setPositiveButton(R.string.alert_button_ok, null)
                                    .create()
                                    .show()
                                completionBlock?.invoke(false)
                            } else {
                                // The row is dropped at once, and the list is then rebuilt from
                                // the cloud.
                                groups.remove(item)
                                refreshGroups()

                                completionBlock?.invoke(true)
                            }
                        }
                    }
                    .create()
                    .show()
            }
            else -> {}
        }
    }

    override fun clickMultipleItems(items: Array<GroupWrapper>,
                                    operation: Operation,
                                    completionBlock: ((Boolean) -> Unit)?) {
        // Defers to the interface's default handling, because bulk actions are not specialised
        // here.
        super.clickMultipleItems(items, operation, completionBlock)
    }

    /**
     * The list is cleared before loading, so a missing user leaves it empty. The clear inside the
     * callback stops overlapping refreshes from appending duplicate rows. The sort ignores case,
     * so "beta" and "Alpha" come out as "Alpha", "beta". A null result leaves the list empty.
     */
    private fun refreshGroups() {
        (activity as? MainActivity)?.showProgress()

        groups.clear()
        val user = CloudDataManager.currentUser
        if (user == null) {
            (activity as? MainActivity)?.hideProgress()
            return
        }

        CloudDataManager.getGroups(user) { groups ->
            this@GroupsFragment.groups.clear()
            if (groups != null) {
                this@GroupsFragment.groups.addAll(groups.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }).map { g ->
                    GroupWrapper(g.key, g.name, g.users.size)
                })
            }
            (activity as? MainActivity)?.hideProgress()
            (binding.recycler.adapter as? GroupsAdapter)?.updateItems(this.groups)
        }
    }
}
