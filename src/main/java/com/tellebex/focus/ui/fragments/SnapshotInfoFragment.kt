/*
 * Shows a modal table form for one snapshot with a name field and a company field. The snapshot is
 * identified by user, project and snapshot keys taken from the navigation arguments.
 * initializeWrappers opens a SnapshotCloudDocument with open(true), copies its name and company
 * into the two StringWrapper bindings, adds one section, closes the document and calls
 * sectionsInitialized. The opened document is kept so that onSave can reopen it, write the edited
 * wrapper values back and pass the outcome to its completion callback.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.utilities.SnapshotCloudDocument

class SnapshotInfoFragment: TableFragment() {
    init {
        modal = true
    }

    /**
     * The input elements bind to these two wrappers, so user edits land here and onSave reads
     * them.
     */
    val name = StringWrapper()
    val company = StringWrapper()

    override fun initializeWrappers() {
        super.initializeWrappers();

        // With no arguments, all three keys become empty strings. With arguments, fromBundle
        // throws if any key is missing.
        val (userKey, projectKey, snapshotKey) = arguments?.let {
            val args = SnapshotInfoFragmentArgs.fromBundle(it)
            Triple(args.userKey, args.projectKey, args.snapshotKey)
        } ?: Triple("", "", "")

        val scd = SnapshotCloudDocument(userKey, projectKey, snapshotKey)
        scd.open(true) { error ->
            if (error != null) {
                // On an open error, sectionsInitialized is still called, but no section is added
                // and snapshotCloudDocument stays null.
                sectionsInitialized()
                return@open
            }
            // This is set only after a successful open; onSave acts only when it is non-null.
            snapshotCloudDocument = scd
            name.stringValue = scd.name
            company.stringValue = scd.company

            sections.add(
                Section(
                    getString(R.string.snapshotinfo_identification),
                    arrayOf(
                        StringInputElement {
                            it.text = getString(R.string.snapshotinfo_identification_name)
                            it.binding = name
                        },

                        StringInputElement {
                            it.text = getString(R.string.snapshotinfo_identification_company)
                            it.binding = company
                        }
                    )
                )
            )
            // The close result is ignored here; the form is built from values already copied out
            // of the document.
            scd.close { }
            sectionsInitialized()
        }
    }

    private var snapshotCloudDocument: SnapshotCloudDocument? = null

    /**
     * Reopens the stored document, this time without the argument used when loading, writes both
     * wrapper values, then closes it. completion gets false if the open fails or the close reports
     * false, and true otherwise.
     */
    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        snapshotCloudDocument?.let {
            it.open() { error ->
                if (error != null) {
                    completion(false, null)
                    return@open
                }
                it.name = name.stringValue
                it.company = company.stringValue
                it.close { success ->
                    if (success == false) {
                        completion(false, null)
                        return@close
                    }
                    completion(true, null)
                }
            }
        }
    }
}
