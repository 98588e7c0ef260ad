/*
 * Shows a project's notes in a list backed by CloudDataManager and lets the user add, open or
 * delete them. onViewCreated wires the floating button and recycler, reads projectKey from the
 * arguments, then calls refreshNotes. refreshNotes chains the work: it fetches the administrator
 * key, then the notes, then each distinct author's public user in parallel, tracked by a
 * DispatchGroup. A background queue waits for those lookups, sorts the notes by time and hands the
 * resulting NoteWrapper list to the adapter on the UI thread. The notes list and the flags object
 * are the same instances the adapter holds, so the fragment changes them in place.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.wait
import android.os.Bundle
import android.view.LayoutInflater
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
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.ProjectNotesAdapter
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.foundation.ComparisonResult
import com.tellebex.fusion.foundation.Date

class ProjectNotesFragment: Fragment(), ClickableItem<ProjectNotesFragment.NoteWrapper> {

    /**
     * Being a data class, equality compares all four fields, which is what notes.remove(item) in
     * clickItem relies on to find the entry.
     */
    data class NoteWrapper(var key: String,
                           var time: Date,
                           var title: String,
                           var data: String)

    /**
     * Shared with the adapter by reference. refreshNotes sets isAdministrator to true only when
     * the current user matches the project's administrator key.
     */
    class Flags {

        var isAdministrator = false

    }

    /**
     * Assigned only when arguments are present. Reading it before then, in refreshNotes or either
     * navigation action, throws UninitializedPropertyAccessException.
     */
    private lateinit var projectKey: String

    private val flags = Flags()

    /**
     * The same list instance is given to the adapter, so refreshes clear and refill it rather than
     * replacing it.
     */
    private val notes = mutableListOf<NoteWrapper>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Without this call, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.generic_recycler_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // FAB

        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {

            // Passes projectKey so the add screen knows which project the new note belongs to.
            findNavController().safeNavigate(ProjectNotesFragmentDirections.actionProjectNotesFragmentToAddProjectNoteFragment(projectKey))

        }

        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object: RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)

                // The button hides only while the user drags the list. Idle and settling states
                // both show it again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    requireView().findViewById<FloatingActionButton>(R.id.fab).hide()

                }
                else {

                    requireView().findViewById<FloatingActionButton>(R.id.fab).show()

                }

            }

        })

        // Recycler initialization

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())

        // Passing this as the ClickableItem routes the adapter's click and delete events to
        // clickItem.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = ProjectNotesAdapter(requireContext(), this@ProjectNotesFragment, flags, notes)

        // Arguments

        arguments?.let { args ->

            (requireActivity() as? MainActivity)?.showProgress()

            // This must run before refreshNotes below, which reads projectKey.
            projectKey = ProjectNotesFragmentArgs.fromBundle(args).projectKey

        }

        refreshNotes()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // The toolbar up arrow pops the back stack, and returning true marks the event as
            // handled.
            android.R.id.home -> {

                findNavController().popBackStack()

                return true

            }

        }

        return super.onOptionsItemSelected(item)

    }

    private fun refreshNotes() {

        (requireActivity() as? MainActivity)?.showProgress()

        // Clearing first means that if the administrator or notes fetch returns null, updateItems
        // receives an empty list.
        notes.clear()

        // Get administrator

        CloudDataManager.getAdministrator(projectKey) { administratorKey ->

            administratorKey?.let { administrator ->

                // Compare administrator key with current user key

                if (CloudDataManager.currentUser == administrator) {

                    flags.isAdministrator = true

                }

                // Get notes

                CloudDataManager.getNotes(projectKey) { notes ->

                    notes?.let { notes ->

                        // Get public users

                        val cacheGroup = DispatchGroup()

                        // Using a set means each author is fetched once. For example, five notes
                        // written by two authors lead to two getPublicUser calls.
                        var authorKeys = emptySet<String>()

                        for (note in notes) {

                            authorKeys = authorKeys.plus(note.author)

                        }

                        val publicUsers = mutableMapOf<String, CloudDataManager.PublicUser>()

                        for (key in authorKeys) {

                            // Each enter is matched by a leave in the callback, whether or not a
                            // user came back. An unmatched enter would leave wait blocked.
                            cacheGroup.enter()

                            CloudDataManager.getPublicUser(key) { publicUser ->

                                publicUser?.let { publicUser ->

                                    publicUsers[publicUser.key] = publicUser

                                }

                                cacheGroup.leave()

                            }

                        }

                        // wait blocks its thread, so it runs on a separate DispatchQueue instead
                        // of the UI thread. With no authors, it returns at once.
                        DispatchQueue("").async {

                            cacheGroup.wait()

                            // Sort notes by time

                            val sortedNotes = notes.sortedWith { note1, note2 ->

                                when (note2.time.compare(note1.time)) {

                                    // The comparator maps note2.compare(note1) onto comparator
                                    // signs. Ascending gives 1, which places note1 after note2.
                                    // Descending gives -1, which places note1 first. Same gives 0,
                                    // so the stable sort keeps the fetched order.
                                    ComparisonResult.ORDERED_ASCENDING -> {

                                        1

                                    }

                                    ComparisonResult.ORDERED_SAME -> {

                                        0

                                    }

                                    ComparisonResult.ORDERED_DESCENDING -> {

                                        -1

                                    }

                                }

                            }

                            // Write notes to dataset

                            val hostActivity = activity ?: return@async

                            val sortedWrappers = sortedNotes.map { note ->

                                val unknownUser = CloudDataManager.PublicUser("", "", "", "", hostActivity.getString(
                                    R.string.generic_unknown_user))

                                val publicUser = publicUsers[note.author] ?: unknownUser

                                // Only the key, time, title and data of each note are carried into
                                // the wrapper.
                                NoteWrapper(key = note.key,
                                    time = note.time, title = note.title, data = note.data)

                            }

                            // The wrappers were built on the background queue, so the list, the
                            // progress view and the adapter are touched only on the UI thread.
                            hostActivity.runOnUiThread {

                                (hostActivity as? MainActivity)?.hideProgress()

                                // If the view is gone, for example because the user navigated away
                                // during loading, the list and adapter are left untouched.
                                val recycler = view?.findViewById<RecyclerView>(R.id.recycler) ?: return@runOnUiThread

                                this.notes.clear()

                                this.notes.addAll(sortedWrappers)

                                (recycler.adapter as? ProjectNotesAdapter)?.updateItems(this.notes)

                            }

                        }

                    } ?: run {

                        (requireActivity() as? MainActivity)?.hideProgress()

                        (requireView().findViewById<RecyclerView>(R.id.recycler).adapter as? ProjectNotesAdapter)?.updateItems(this.notes)

                    }

                }

            } ?: run {

                (requireActivity() as? MainActivity)?.hideProgress()

                (requireView().findViewById<RecyclerView>(R.id.recycler).adapter as? ProjectNotesAdapter)?.updateItems(this.notes)

            }

        }

    }

    /**
     * Only CLICK and DELETE are acted on. Any other operation does nothing, and completionBlock is
     * not called for it.
     */
    override fun clickItem(item: NoteWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {

        when (operation) {

            ClickableItem.Operation.CLICK-> {

                // Opens the single-note screen using the project key and the tapped note's key.
                findNavController().safeNavigate(ProjectNotesFragmentDirections.actionProjectNotesFragmentToProjectNoteFragment(projectKey, item.key))

            }

            // Deletion happens only after the user confirms. Cancel dismisses the dialog without
            // touching the note or calling completionBlock.
            ClickableItem.Operation.DELETE-> {

                // Confirm delete request

                val deleteAlert = AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_deletenote)
                    .setMessage(R.string.alert_message_deletenote).setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_delete) { dialogInterface, buttonIndex ->

                        // Delete note

                        CloudDataManager.removeNote(item.key, projectKey) { success ->

                            if (!success) {

                                // On failure the note stays in the list, an error dialog is shown
                                // and the caller is told false.
                                AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_notedeletionfailure)
                                    .setPositiveButton(R.string.alert_button_ok, null).create().show()

                                completionBlock?.invoke(false)

                                return@removeNote

                            }

                            this.notes.remove(item)

                            // After a successful delete, the list is reloaded from
                            // CloudDataManager before the caller is told true.
                            refreshNotes()

                            completionBlock?.invoke(true)

                        }

                    }.create()

                deleteAlert.show()

            }

            else -> {}

        }

    }

}
