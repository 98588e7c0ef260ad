/*
 * Runs after the cloud document opens for saving. On error it reports false to the completion and
 * stops. Otherwise it writes the name and every form value into the document's project. It then
 * closes the document, and SaveCloudCompletionCallback reports the close result to the completion.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.ProjectDocumentError

internal class SaveCloudCallback(private val completion: (Boolean, Any?) -> Unit, private val document: ProjectDocument, private val fragment: ProjectInfoFragment) : Function1<ProjectDocumentError?, Unit> {
    /**
     * When project is null only the name is written, because each project?. assignment is skipped.
     * The completion is called only once close finishes.
     */
    override fun invoke(error: ProjectDocumentError?) {

        // On error nothing is written and the document is not closed.
        if (error != null) {
            completion.invoke(false, null)
            return
        }

        (document as ProjectCloudDocument).name = fragment.name.stringValue
        (document as ProjectCloudDocument).project?.ip1 = fragment.ip1.stringValue
        (document as ProjectCloudDocument).project?.ip2 = fragment.ip2.stringValue

        (document as ProjectCloudDocument).project?.addressStreet = fragment.addressStreet.stringValue
        (document as ProjectCloudDocument).project?.addressCity = fragment.addressCity.stringValue
        (document as ProjectCloudDocument).project?.addressState = fragment.addressState.key
        (document as ProjectCloudDocument).project?.addressCountry = fragment.addressCountry.key
        (document as ProjectCloudDocument).project?.location= fragment.location.locationValue
        (document as ProjectCloudDocument).project?.company = fragment.company.stringValue

        (document as ProjectCloudDocument).project?.pushNotificationsAllowed = fragment.pushNotificationsAllowed.boolValue

        (document as ProjectCloudDocument).close(SaveCloudCompletionCallback(completion))
    }
}
