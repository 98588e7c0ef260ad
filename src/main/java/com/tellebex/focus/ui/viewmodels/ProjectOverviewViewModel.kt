/*
 * Opens a ProjectCloudDocument for a key. If open reports no error, the document is posted to
 * projectCloudDocument; otherwise null is posted.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tellebex.focus.utilities.ProjectCloudDocument

class ProjectOverviewViewModel : ViewModel() {
    val projectCloudDocument = MutableLiveData<ProjectCloudDocument?>()

    fun openProject(key: String) {
        // Each call creates a new document, and earlier opens are not cancelled, so whichever
        // callback posts last sets the value.
        val projectCloudDocument = ProjectCloudDocument(key)

        projectCloudDocument.open(true) { error ->
            error?.let {
                this.projectCloudDocument.postValue(null)
                return@open
            }
            this.projectCloudDocument.postValue(projectCloudDocument)
        }
    }
}
