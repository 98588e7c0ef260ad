/*
 * Shows one project note as a table: title, author and date in a first section, and the note
 * contents in a second. initializeWrappers reads the keys from the fragment arguments, loads the
 * note, then loads the author's public profile, and fills the four wrappers from both.
 * initializeSections binds each table element to one of those same wrappers, so the rows start
 * empty and show the loaded values once reloadCurrentElements runs. The keys must be set before
 * getNote is called.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.table.TextElement
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

class ProjectNoteFragment : TableFragment() {
    private lateinit var projectKey: String
    private lateinit var noteKey: String

    /**
     * These wrappers are shared between the section elements and the load callback, so they hold
     * empty values until loading finishes.
     */
    private var noteTitle = StringWrapper()
    private var noteAuthor = StringWrapper()
    private var noteTime = StringWrapper()
    private var noteData = StringWrapper()

    override fun initializeWrappers() {
        super.initializeWrappers()

        // If arguments is null, the lateinit keys stay unset and the getNote call below throws
        // UninitializedPropertyAccessException.
        this.arguments?.apply {
            val args = ProjectNoteFragmentArgs.fromBundle(this)
            this@ProjectNoteFragment.projectKey = args.projectKey
            this@ProjectNoteFragment.noteKey = args.noteKey
        }

        CloudDataManager.getNote(this.noteKey, this.projectKey) {
            // A null note means it could not be loaded, so an error dialog is shown and its OK
            // button pops this screen off the back stack.
            if(it == null) {
                AlertDialog.Builder(this.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_noteopenfailure)
                    .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                        this.findNavController().popBackStack()
                    }
                    .create()
                    .show()
            }
            else {
                // The author name first comes from the names stored on the note itself.
                CloudDataManager.getPublicUser(it.author) { publicProfile ->
                    val nameComponents = PersonNameComponents().apply {
                        givenName = it.authorFirstName
                        familyName = it.authorLastName
                    }

                    // With a profile, its names replace the note's names and run returns the
                    // profile's company. The elvis operator covers both a null profile and a null
                    // company, so company is never null.
                    val company = publicProfile?.run {
                        nameComponents.givenName = publicProfile.firstName
                        nameComponents.familyName = publicProfile.lastName

                        publicProfile.company
                    } ?: ""

                    val formattedName = PersonNameComponentsFormatter.localizedString(nameComponents)
                    // For example, the formatted name "A B" with company "C" becomes "A B (C)",
                    // and an empty company leaves just "A B".
                    val fullAuthor = if(company.isNotEmpty()) {
                        "$formattedName ($company)"
                    } else {
                        formattedName
                    }

                    this.noteAuthor.stringValue = fullAuthor

                    // A new formatter is made on each load and set to short styles for both the
                    // date and the time.
                    this.noteTime.stringValue = DateFormatter().apply {
                        this.dateStyle = DateFormatter.Style.SHORT
                        this.timeStyle = DateFormatter.Style.SHORT
                    }.stringFrom(it.time)

                    this.noteTitle.stringValue = it.title

                    this.noteData.stringValue = it.data

                    // The table is redrawn only after all four wrappers are set, so it never shows
                    // a partly filled note.
                    this.reloadCurrentElements()
                }
            }
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        // The empty title gives the first section no header.
        this.sections.add(Section("", arrayOf(
            StringElement {
                it.text = getString(R.string.projectnote_general_title)
                it.binding = this@ProjectNoteFragment.noteTitle
            },
            StringElement {
                it.text = getString(R.string.projectnote_general_author)
                it.binding = this@ProjectNoteFragment.noteAuthor
            },
            StringElement {
                it.text = getString(R.string.projectnote_general_date)
                it.binding = this@ProjectNoteFragment.noteTime
            }
        )))

        this.sections.add(Section(getString(R.string.projectnote_contents), arrayOf(
            TextElement {
                it.binding = this@ProjectNoteFragment.noteData
            }
        )))
    }
}
