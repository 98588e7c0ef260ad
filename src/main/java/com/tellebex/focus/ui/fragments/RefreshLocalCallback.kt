/*
 * After a local-mode document opens, copies its ip1 and ip2 into the fragment, closes the document
 * and reloads the elements.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.ProjectDocumentError
import com.tellebex.focus.utilities.ProjectLocalModeDocument

internal class RefreshLocalCallback(private val document: ProjectDocument, private val fragment: ProjectInfoFragment) : Function1<ProjectDocumentError?, Unit> {
    /**
     * The error is never checked, so the fields are copied whenever project is non-null, and the
     * close and reload run either way.
     */
    override fun invoke(error: ProjectDocumentError?) {
        (document as ProjectLocalModeDocument).project?.let {
            fragment.ip1.stringValue = it.ip1
            fragment.ip2.stringValue = it.ip2
        }

        (document as ProjectLocalModeDocument).close { }

        fragment.reloadCurrentElements(animated = true)
    }
}
