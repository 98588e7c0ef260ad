/*
 * Shows a modal two-field form for writing a note on a project and saves it through
 * CloudDataManager. initializeWrappers takes the project key from the navigation arguments.
 * initializeSections binds a title input and a text area to the two StringWrapper fields, and
 * onSave reads those wrappers back. Saving either stops at a local check or waits for the cloud
 * call, and each path calls the completion once, with true or false.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.table.TextInputElement

/**
 * A simple {@link Fragment} subclass.
 */
class AddProjectNoteFragment : TableFragment()
{
    /**
     * This is set only in initializeWrappers and read only in onSave, so the arguments must be
     * present before any save.
     */
    private lateinit var projectKey : String

    private val noteTitle = StringWrapper()
    private val noteData = StringWrapper()

    init
    {
        modal = true
    }

    override fun initializeWrappers()
    {
        super.initializeWrappers()

        // The project key is required
        arguments?.let {

            // fromBundle throws if projectKey is absent or null. With no arguments bundle at all,
            // this block is skipped and projectKey stays unassigned.
            val args = AddProjectNoteFragmentArgs.fromBundle(it)
            projectKey = args.projectKey
        }
    }

    override fun initializeSections()
    {
        super.initializeSections()

        // General info section
        var statusSection = Section("", arrayOf(
            StringInputElement(null, {

                // Bind and set the field title
                it.text = getString(R.string.projectnote_general_title)
                it.binding = this@AddProjectNoteFragment.noteTitle
            })
        ))
        sections.add(statusSection)

        // Note information
        var infoSection = Section(getString(R.string.projectnote_contents), arrayOf(
            TextInputElement(null, {

                // Bind and set the field placeholder
                it.binding = this@AddProjectNoteFragment.noteData
                it.placeHolder = getString(R.string.projectnote_contents_placeholder)
            })
        ))
        sections.add(infoSection)
    }

    /**
     * The completion gets success plus a payload that is null on every path. Text made only of
     * spaces has a nonzero count, so it passes the check.
     */
    override fun onSave(completion: ((Boolean, Any?) -> Unit))
    {
        // Validate all of the fields
        if(noteTitle.stringValue.count() == 0 || noteData.stringValue.count() == 0)
        {
            // Display the error
            var alert = AlertDialog.Builder(requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_allfieldsrequired)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()

            alert.show()

            // This is reported while the alert is still on screen. The OK button has no handler,
            // so tapping it only dismisses the dialog.
            completion(false, null)
            return
        }

        // Add the note to the project
        var addNote = CloudDataManager.AddNote(noteTitle.stringValue, noteData.stringValue)
        CloudDataManager.addNote(addNote, projectKey, {

            // Validate the save
            if(!it)
            {
                // Display the error
                var alert = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_notecreationfailure)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create()

                alert.show()

                completion(false, null)
                // This leaves only the cloud callback, so completion(true) below is not also
                // called for a failed save.
                return@addNote
            }

            completion(true, null)

        })

    }
}
