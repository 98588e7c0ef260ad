/*
 * Shows and edits who a project is shared with, and at what level each participant may act. When
 * the view is created, it fetches definition levels and the current user's groups in parallel. It
 * then attaches the adapter and calls refreshUsers, which finds the administrator, shows the
 * editing controls only to that user, and loads each participant's public profile into users. An
 * administrator can add people by email or by group, change levels and delete entries, all
 * locally. Save compares users with the loaded existingUsers snapshot and sends unshare, share and
 * updateShare calls before leaving the screen.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.databinding.ParticipantsFragmentBinding
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.ParticipantsAdapter
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait

class ParticipantsFragment : Fragment(), ClickableItem<ParticipantsFragment.UserWrapper> {
    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so asynchronous callbacks check _binding for null before touching views.
     */
    private var _binding: ParticipantsFragmentBinding? = null
    private val binding
        get() = _binding!!

    enum class ItemType {ADMINISTRATOR, USER}

    /**
     * The order of entries in levels matters: when a group is added, a later index counts as a
     * higher level.
     */
    data class LevelWrapper(
        var key: String,
        var name: String)

    data class GroupWrapper(
        var key: String,
        var name: String,
        var userCount: Int)

    data class UserWrapper(
        var key: String,
        var type: ItemType,
        var lastName: String,
        var firstName: String,
        var company: String,
        var email: String,
        var level: String)

    // Project fields
    var cloudId: String? = null
    var company: String? = null
    var projectKey: String? = null
    var projectName: String? = null

    /**
     * The same Flags instance is handed to ParticipantsAdapter, so setting isAdministrator later
     * in refreshUsers changes what the adapter reads without creating a new adapter.
     */
    internal var flags = Flags()
    
    internal var saveMenuItem: MenuItem? = null
    /**
     * Filled from the entries whose key equals the project's administrator key; on save its first
     * entry's key is always counted as submitted.
     */
    internal var administrator = mutableListOf<UserWrapper>()
    /**
     * Snapshot of the participants as last loaded; on save it is the baseline for what to remove,
     * add or update.
     */
    internal var existingUsers = mutableListOf<UserWrapper>()
    /**
     * The adapter holds this exact list, so it is only ever cleared, added to, sorted or removed
     * from in place and never reassigned.
     */
    internal var users = mutableListOf<UserWrapper>()
    internal var levels = listOf<LevelWrapper>()
    internal var groups = arrayOf<GroupWrapper>()

    class Flags {
        var isAdministrator = false
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        // Needed so onCreateOptionsMenu runs and saveMenuItem gets captured for refreshUsers to
        // show or hide.
        setHasOptionsMenu(true)

        _binding = ParticipantsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }


    /**
     * Tracks whether the fab's sub-menu is showing, so the main fab toggles between expandFab and
     * collapseFab.
     */
    private var isFabOpen = false

    private fun expandFab() {
        binding.fab.setImageResource(R.drawable.ic_close)
        binding.fabMenu.visibility = View.VISIBLE
        isFabOpen = true
    }

    private fun collapseFab() {
        binding.fabMenu.visibility = View.INVISIBLE
        binding.fab.setImageResource(R.drawable.ic_add)
        isFabOpen = false
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure recycler view
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())

        // Kept hidden until refreshUsers confirms that the current user is the administrator.
        binding.fab.hide()

        binding.fab.setOnClickListener { v ->
            if (!isFabOpen)
                expandFab()
            else
                collapseFab()
        }

        binding.fabUser.setOnClickListener { v ->
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert_title_adduser)

            val text = EditText(requireContext())
            // Requests an email-style keyboard; the value is still only checked for being
            // non-empty after trimming.
            text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            text.setHint(R.string.generic_email)
            text.requestFocus()
            builder.setView(text)

            builder.setNegativeButton(R.string.alert_button_cancel, null)
            builder.setPositiveButton(R.string.alert_button_add) { _, _ ->
                val email = text.text.toString().trim()
                if (email.isEmpty()) {
                    val error = AlertDialog.Builder(requireContext())
                    error.setTitle(R.string.alert_title_error)
                    error.setMessage(R.string.alert_message_invalidvalue)
                    error.setPositiveButton(R.string.alert_button_ok, null)
                    error.create().show()
                } else {
                    // A null result means no public user has this email; a match is then checked
                    // against users, the administrator included, case-insensitively before it is
                    // added.
                    CloudDataManager.getPublicUserWithEmail(email) { publicUser ->
                        if (publicUser == null) {
                            // User not found
                            val error = AlertDialog.Builder(requireContext())
                            error.setTitle(R.string.alert_title_error)
                            error.setMessage(R.string.alert_message_usernotfound)
                            error.setPositiveButton(R.string.alert_button_ok, null)
                            error.create().show()
                        } else {
                            // User found ... check if exists
                            val existing = users.firstOrNull { it.email.compareTo(email, true) == 0 }
                            if (existing != null) {
                                val error = AlertDialog.Builder(requireContext())
                                error.setTitle(R.string.alert_title_error)
                                error.setMessage(R.string.alert_message_thisuserisalreadyaparticipant)
                                error.setPositiveButton(R.string.alert_button_ok, null)
                                error.create().show()
                            } else {
                                val userWrapper = UserWrapper(
                                    publicUser.key,
                                    ItemType.USER,
                                    publicUser.lastName,
                                    publicUser.firstName,
                                    publicUser.company,
                                    publicUser.email,
                                    levels.firstOrNull()?.key ?: "ST")
                                users.add(userWrapper)
                                users.sortWith(userSort)
                                binding.recycler.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            val dialog = builder.create()
            // Makes the soft keyboard open with the dialog so the email can be typed at once.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
        }

        binding.fabGroup.setOnClickListener { v ->
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert_title_addgroupusers)
            
            // Each label shows the group's member count, for example "Design (3)"; groups with no
            // users were already filtered out on load.
            val items = groups.map { it.name + " (" + it.userCount + ")" }.toTypedArray()
            builder.setItems(items) { _, which ->
                val group = groups[which]

                val addBuilder = AlertDialog.Builder(requireContext())
                addBuilder.setTitle(R.string.alert_title_addgroupusers)

                val levelItems = levels.map { it.name }.toTypedArray()
                // A second dialog picks one level that applies to every member of the chosen
                // group; the inner which indexes levels, not groups.
                addBuilder.setItems(levelItems) { _, which ->
                    val level = levels[which]

                    CloudDataManager.getPublicUsers(group.key) { publicUsers ->
                        publicUsers?.let {
                            // Drops profiles whose last name, first name, company and email are
                            // all empty.
                            val userWrappers = publicUsers
                                .filter { it.lastName.isNotEmpty()
                                        || it.firstName.isNotEmpty()
                                        || it.company.isNotEmpty()
                                        || it.email.isNotEmpty() }
                                .map { UserWrapper(it.key,
                                    ItemType.USER,
                                    it.lastName,
                                    it.firstName,
                                    it.company,
                                    it.email,
                                    level.key)
                                }

                            // Existing participants are never duplicated; their level only changes
                            // when the group's level ranks higher.
                            for (user in userWrappers) {
                                val index = users.indexOfFirst { it.key == user.key }
                                if (index != -1) {
                                    // Check to see if the new level is greater than the current level ...
                                    val newLevelIndex = levels.indexOfFirst { it.key == user.level }
                                    val curLevelIndex = levels.indexOfFirst { it.key == users[index].level }
                                    // With levels [A, B, C], a current B (index 1) and a new C
                                    // (index 2) give C; a new A (index 0) keeps B. A key missing
                                    // from levels (-1) leaves the level unchanged.
                                    if (newLevelIndex != -1 && curLevelIndex != -1 && newLevelIndex > curLevelIndex) {
                                        users[index].level = user.level
                                    }
                                }
                                else {
                                    users.add(user)
                                }
                            }

                            users.sortWith(userSort)
                            // The list is re-sorted after the merge, and the adapter is refreshed
                            // on the UI thread.
                            requireActivity().runOnUiThread { binding.recycler.adapter?.notifyDataSetChanged() }
                        }
                    }
                }
                addBuilder.setNegativeButton(R.string.alert_button_cancel, null)
                val addDialog = addBuilder.create()
                addDialog.show()
            }
            builder.setNegativeButton(R.string.alert_button_cancel, null)
            // The neutral button opens the groups screen instead of adding anyone.
            builder.setNeutralButton(R.string.alert_button_editgroups) { _, _ ->
                val action = ParticipantsFragmentDirections.actionParticipantsFragmentToGroupsFragment()
                findNavController().safeNavigate(action)
            }
            val dialog = builder.create()
            dialog.show()
        }

        // Only for administrators: the three fabs are hidden while the user drags the list and
        // shown again once it settles or stops.
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (!flags.isAdministrator)
                    return

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.fabUser.hide()
                    binding.fabGroup.hide()
                    binding.fab.hide()
                }
                else {
                    binding.fab.show()
                    binding.fabGroup.show()
                    binding.fabUser.show()
                }
            }
        })

        // Shows the progress indicator; it is hidden from refreshUsers once the participants load
        // or a lookup returns null.
        arguments?.let {
            (requireActivity() as? MainActivity)?.showProgress()

            val args = ParticipantsFragmentArgs.fromBundle(it)
            this.projectKey = args.projectKey
            this.projectName = args.projectName
            this.company = args.projectCompany
        }

        // The group is entered before each request and left in its callback even on a null result,
        // so the wait below cannot hang because of a failed load.
        val group = DispatchGroup()

        group.enter()
        CloudDataManager.getPublicDefinitionLevels { definitionLevels ->
            definitionLevels?.let {
                levels = definitionLevels.map { LevelWrapper(it.key, it.name) }
            }
            group.leave()
        }

        // The groups request is skipped, and the group not entered, when no user is signed in;
        // groups then stays empty.
        CloudDataManager.currentUser?.let {
            group.enter()
            CloudDataManager.getGroups(it) { userGroups ->
                userGroups?.let {
                    // Groups are sorted by name ignoring case, so "alpha" comes before "Beta".
                    groups = userGroups
                        .filter { group -> group.users.isNotEmpty() }
                        .sortedWith { x, y -> String.CASE_INSENSITIVE_ORDER.compare(x.name, y.name) }
                        .map { GroupWrapper(it.key, it.name, it.users.size) }
                        .toTypedArray()
                }
                group.leave()
            }
        }

        // Blocks a background queue instead of the UI thread until levels and groups have arrived,
        // then moves to the UI thread to build the adapter.
        DispatchQueue("").async {
            group.wait()

            // If we didn't wait for a result back from both actions above then there may be a race
            // condition where the participant list arrives and can't resolve the level that it was
            // set to because the levels list has not arrived yet ...
            activity?.runOnUiThread {
                // The view may have been destroyed while waiting; after this check it is safe to
                // use the binding.
                if (_binding == null) return@runOnUiThread
                // users and levels are passed by reference, so the in-place changes made to users
                // later show up in the adapter after notifyDataSetChanged.
                binding.recycler.adapter = ParticipantsAdapter(
                    requireContext(),
                    this,
                    flags,
                    users,
                    levels)

                refreshUsers()
            }
        }
    }


    /**
     * Administrator entries come first, then entries by last name and then first name, both
     * ignoring case, and finally by company, which is case-sensitive. For example, "smith, Ann"
     * comes before "Smith, Bob".
     */
    private val userSort = object : Comparator<UserWrapper> {
        override fun compare(o1: UserWrapper, o2: UserWrapper): Int {
            if (o1.type == ItemType.ADMINISTRATOR) return -1
            if (o2.type == ItemType.ADMINISTRATOR) return 1

            var result = o1.lastName.compareTo(o2.lastName, true)
            if (result != 0)
                return result

            result = o1.firstName.compareTo(o2.firstName, true)
            if (result != 0)
                return result

            return o1.company.compareTo(o2.company)
        }
    }

    
    override
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.participants_menu, menu)
        // Kept so refreshUsers can show the save action to the administrator and hide it from
        // others; it is still null if the menu has not been created yet.
        saveMenuItem = menu.findItem(R.id.action_save)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                findNavController().popBackStack()
                true
            }
            
            R.id.action_save -> {
                // A participant who is not the administrator cannot change sharing, so save just
                // closes the screen.
                if (!flags.isAdministrator) {
                    findNavController().popBackStack()
                }
                else {
                    // Example: original [a, b, c] and submitted [a, c, d] give toRemove [b], toAdd
                    // [d] and toUpdate [a, c].
                    val originalUserKeys = existingUsers.map { it.key }.toTypedArray()

                    var submittedUserKeys = users.map { it.key }.toTypedArray()
                    administrator.firstOrNull()?.let {
                        // Adding the administrator's key keeps it out of toRemove even if its row
                        // was deleted from users.
                        submittedUserKeys += it.key
                    }

                    val toRemove = originalUserKeys.filter { !submittedUserKeys.contains(it) }
                    val toAdd = submittedUserKeys.filter { !originalUserKeys.contains(it) }
                    val toUpdate = originalUserKeys.filter { submittedUserKeys.contains(it) }

                    val group = DispatchGroup()

                    // Sends one unshare request per removed key; each callback leaves the group.
                    for (key in toRemove) {
                        group.enter()
                        CloudDataManager.unshare(projectKey!!, key) {
                            group.leave()
                        }
                    }

                    // Sends one share request for all added keys, with keys and levels in matching
                    // positions; it is sent even when nothing was added.
                    users.filter { toAdd.contains(it.key) }.let { usersToShare ->
                        group.enter()
                        CloudDataManager.share(projectKey!!,
                            CloudDataManager.ShareProjectInfo(projectName!!, company ?: ""),
                            usersToShare.map { it.key }.toTypedArray(),
                            usersToShare.map { it.level }.toTypedArray()) {
                            group.leave()
                        }
                    }

                    (administrator + users).filter { toUpdate.contains(it.key) }.let { usersToUpdate ->
                        group.enter()
                        // Includes administrator as well as users so that unchanged entries, the
                        // administrator among them, are sent again with their current levels.
                        CloudDataManager.updateShare(projectKey!!,
                            usersToUpdate.map { it.key }.toTypedArray(),
                            usersToUpdate.map { it.level }.toTypedArray()) {
                            group.leave()
                        }
                    }

                    // The screen closes only after every unshare, share and updateShare callback
                    // has left the group.
                    DispatchQueue("").async {
                        group.wait()

                        requireActivity().runOnUiThread {
                            findNavController().popBackStack()
                        }
                    }
                }

                true
            }
            
            else -> super.onOptionsItemSelected(item)
        }
    }

    
    /**
     * Reloads the list from the cloud: it finds the administrator, sets flags and the controls,
     * then resolves each participant's public profile into users.
     */
    internal fun refreshUsers() {
        (requireActivity() as? MainActivity)?.showProgress()

        // Both lists are emptied at once, so the screen stays empty until every profile lookup has
        // finished.
        existingUsers.clear()
        users.clear()

        CloudDataManager.getAdministrator(projectKey!!) {
            // A null administrator hides the progress indicator and stops the reload; users stays
            // empty.
            if (it == null) activity?.runOnUiThread { (activity as? MainActivity)?.hideProgress() }
            it?.let { administratorKey ->
                val group = DispatchSemaphore(0)

                // Used as a gate: the administrator path signals at once, and everyone else
                // signals only after the project's cloud id has been fetched into cloudId.
                if (CloudDataManager.currentUser == administratorKey) {
                    flags.isAdministrator = true
                    group.signal()
                }
                else {
                    CloudDataManager.getCloudId(projectKey!!) { id ->
                        cloudId = id
                        group.signal()
                    }
                }

                DispatchQueue("").async {
                    // Waits on a background queue so the UI thread is never blocked by the cloud
                    // id lookup.
                    group.wait()

                    activity?.runOnUiThread {
                        if (_binding == null) return@runOnUiThread
                        if (flags.isAdministrator) {
                            saveMenuItem?.isVisible = true
                            binding.fab.show()
                        }
                        else {
                            saveMenuItem?.isVisible = false
                            binding.fab.hide()
                        }
                    }

                    // Now collect all the listed users
                    CloudDataManager.getParticipants(projectKey!!) { participants ->
                        if (participants == null) activity?.runOnUiThread { (activity as? MainActivity)?.hideProgress() }
                        participants?.let {
                            // Callbacks fill these local lists, and the fields are replaced only
                            // after every lookup has finished, so the UI never shows a partial
                            // list.
                            val safeUserList = mutableListOf<UserWrapper>()
                            val safeAdmin = mutableListOf<UserWrapper>()
                            val safeExisting = mutableListOf<UserWrapper>()

                            val userGroup = DispatchGroup()

                            // Get user names for each of the users in the list ...
                            for (p in participants) {
                                // One enter per participant; the callback leaves even when the
                                // profile is null, so participants without a public profile are
                                // simply left out.
                                userGroup.enter()
                                CloudDataManager.getPublicUser(p.key) { user ->
                                    user?.let {
                                        val userWrapper = UserWrapper(
                                            user.key,
                                            if (user.key == administratorKey) ItemType.ADMINISTRATOR else ItemType.USER,
                                            user.lastName,
                                            user.firstName,
                                            user.company,
                                            user.email,
                                            p.level)
                                        // Every resolved profile, the administrator included, goes
                                        // into the displayed list and the snapshot; the
                                        // administrator is also recorded separately.
                                        safeUserList += userWrapper
                                        if (user.key == administratorKey)
                                            safeAdmin += userWrapper
                                        safeExisting += userWrapper
                                    }
                                    userGroup.leave()
                                }
                            }

                            DispatchQueue("").async {
                                userGroup.wait()

                                // The administrator and snapshot lists are swapped in here, while
                                // users is filled on the UI thread below.
                                administrator = safeAdmin
                                existingUsers = safeExisting
                                activity?.runOnUiThread {
                                    (activity as? MainActivity)?.hideProgress()
                                    if (_binding == null) return@runOnUiThread
                                    // Profiles are added in sorted order because the callbacks can
                                    // finish in any order.
                                    users.addAll(safeUserList.sortedWith(userSort))
                                    binding.recycler.adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    
    override
    /**
     * Adapter callback: a click picks a new level for the row, and a delete removes the row
     * locally; neither contacts the cloud until save.
     */
    fun clickItem(item: UserWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {
        when (operation) {
            ClickableItem.Operation.CLICK -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.alert_title_userlevel)
                
                val items = levels.map { it.name }.toTypedArray()
                builder.setItems(items) { _, which ->
                    item.level = levels[which].key
                    binding.recycler.adapter?.notifyDataSetChanged()
                }
                builder.setNegativeButton(R.string.alert_button_cancel, null)
                builder.create().show()
            }
            
            ClickableItem.Operation.DELETE -> {
                // Removes the first element equal to item, comparing all of its fields, and only
                // refreshes the list if an element was actually removed.
                if (users.remove(item))
                    binding.recycler.adapter?.notifyDataSetChanged()
            }

            else -> { }
        }
    }
}
