/*
 * Local-mode save. After the document opens, it writes only ip1 and ip2 into the project, then
 * closes the document. CloseCompletionCallback reports the close result to the completion.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.ProjectDocumentError
import com.tellebex.focus.utilities.ProjectLocalModeDocument

internal class SaveLocalCallback(private val completion: (Boolean, Any?) -> Unit, private val document: ProjectDocument, private val fragment: ProjectInfoFragment) : Function1<ProjectDocumentError?, Unit> {
    override fun invoke(error: ProjectDocumentError?) {

        // On error the completion gets false, and the document is neither written nor closed.
        if (error != null) {
            completion.invoke(false, null)
            return
        }

        (document as ProjectLocalModeDocument).project?.ip1 = fragment.ip1.stringValue
        (document as ProjectLocalModeDocument).project?.ip2 = fragment.ip2.stringValue

        (document as ProjectLocalModeDocument).close(CloseCompletionCallback(completion))
    }
}
