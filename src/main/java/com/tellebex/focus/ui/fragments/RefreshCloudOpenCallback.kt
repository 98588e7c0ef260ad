/*
 * Handles the result of opening the cloud document. On error it shows an alert and stops.
 * Otherwise it asks CloudDataManager for the cloud id of the document's key, and
 * RefreshCloudDetailsCallback fills the fragment.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.ProjectDocumentError

internal class RefreshCloudOpenCallback(private val fragment: ProjectInfoFragment, private val document: ProjectDocument) : Function1<ProjectDocumentError?, Unit> {
    override fun invoke(error: ProjectDocumentError?) {

        if (error != null)
        {
            // requireContext throws when the fragment is not attached to a context.
            AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_projectopenfailure)
                    .setNegativeButton(R.string.alert_button_ok, null).create().show()

            // On error the document is neither read nor closed, and getCloudId is not called.
            return
        }

        CloudDataManager.getCloudId(key = (document as ProjectCloudDocument).key, callback = RefreshCloudDetailsCallback(document, fragment))
    }
}
