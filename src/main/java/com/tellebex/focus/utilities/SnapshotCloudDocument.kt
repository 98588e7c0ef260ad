/*
 * Presents one cloud-stored snapshot, addressed by user key, project key and snapshot key, as a
 * ProjectDocument. open fetches the snapshot through CloudDataManager and fills in name, company
 * and project. save sends only name and company back. close either discards changes or saves
 * first, and it clears project once the save succeeds or when changes are discarded. create always
 * reports failure, and delete passes straight through to CloudDataManager.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.focus.Project

class SnapshotCloudDocument(val userKey: String, val projectKey: String, val key: String): ProjectDocument {
    /**
     * Set when name or company changes to a different value, and cleared after every update
     * callback whether or not the update succeeded.
     */
    private var hasUnsavedChanges = false

    public override var name = ""
        get() { return field }
        set(value) {
            // Comparing with the old value means assigning the same name again leaves the flag
            // unchanged.
            val old = field
            field = value
            if (value != old) {
                hasUnsavedChanges = true
            }
        }

    var company = ""
        get() { return field }
        set(value) {
            val old = field
            field = value
            if (value != old) {
                hasUnsavedChanges = true
            }
        }

    override var project: Project? = null
        get() { return field }
        set(value) { field = value }

    override fun open(strict: Boolean, completion: (ProjectDocumentError?) -> Unit) {
        CloudDataManager.openSnapshot(this.key, this.userKey, this.projectKey) { snapshot: CloudDataManager.Snapshot? ->
            if (snapshot != null) {
                this.name = snapshot.name
                this.company = snapshot.company
                // If building the Project throws, completion gets ERROR and never null, while the
                // name and company already copied stay set.
                try {
                    this.project = Project(snapshot.project, snapshot.userProject)
                }
                catch (e: Exception) {
                    completion(ProjectDocumentError.ERROR)
                    return@openSnapshot
                }
                completion(null)
            }
            else {
                completion(ProjectDocumentError.ERROR)
            }
        }
    }

    override fun close(discardChanges: Boolean, completion: ((success: Boolean) -> Unit)?) {
        val project = this.project
        if (project != null) {
            if (discardChanges) {
                this.project = null
                completion?.let { it(true) }
            }
            else {
                // On a failed save the project stays loaded and completion receives false.
                this.save { success ->
                    if (success) {
                        this.project = null
                    }
                    completion?.let { it(success) }
                }
            }
        }
        else {
            // Closing a document that was never opened, or is already closed, reports false.
            completion?.let { it(false) }
        }
    }

    override fun create(name: String, completion: (success: Boolean) -> Unit) {
        completion(false)
    }

    override fun save(completion: (success: Boolean) -> Unit) {
        // Saving needs a loaded project even though only name and company are sent.
        val project = this.project
        if (project != null) {
            CloudDataManager.updateSnapshot(this.key, this.userKey, this.projectKey, this.name, this.company) { success ->
                this.hasUnsavedChanges = false
                completion(success)
            }
        }
        else {
            completion(false)
        }
    }

    override fun delete(completion: (success: Boolean) -> Unit) {
        CloudDataManager.deleteSnapshot(this.key, this.userKey, this.projectKey) { success ->
            completion(success)
        }
    }
}
