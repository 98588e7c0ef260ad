/*
 * Opens a project or snapshot document and publishes the outcome through two LiveData values.
 * projectDocumentError receives the error from open, which is null on success. projectDocument
 * receives the opened document, or null when opening failed.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.ProjectDocumentError
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import com.tellebex.focus.utilities.SnapshotCloudDocument

class ProjectViewModel : ViewModel() {
    val projectDocument = MutableLiveData<ProjectDocument?>()
    val projectDocumentError = MutableLiveData<ProjectDocumentError?>()

    fun openProject(key: String) {
        // An empty key selects local mode. For example, openProject("") opens a
        // ProjectLocalModeDocument, while openProject("abc") opens ProjectCloudDocument("abc").
        val projectDocument: ProjectDocument = if (key.isEmpty()) ProjectLocalModeDocument() else ProjectCloudDocument(key)

        projectDocument.open(true) { error ->
            projectDocumentError.postValue(error)

            // The error is posted on every outcome, so a successful open also clears any earlier
            // error to null.
            error?.let {
                this.projectDocument.postValue(null)
                return@open
            }
            this.projectDocument.postValue(projectDocument)
        }
    }

    fun openSnapshot(userKey: String, projectKey: String, snapshotKey: String) {
        // A snapshot goes into the same projectDocument LiveData, so observers handle it like any
        // other opened project.
        val snapshotProjectDocument = SnapshotCloudDocument(userKey, projectKey, snapshotKey)

        snapshotProjectDocument.open(true) { error ->
            projectDocumentError.postValue(error)

            error?.let {
                this.projectDocument.postValue(null)
                return@open
            }
            this.projectDocument.postValue(snapshotProjectDocument)
        }
    }
}
