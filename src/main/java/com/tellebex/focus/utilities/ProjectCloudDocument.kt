/*
 * Maps ProjectDocument operations for one cloud project, identified by key, onto CloudDataManager
 * calls. open loads both cloud records and builds the Project. save and close send changes back,
 * and delete removes the key. A non-null project means the document is open: save and close report
 * false without one, and create refuses while one is open.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.focus.FocusFocusError
import com.tellebex.focus.focus.Project

class ProjectCloudDocument(val key: String = "") : ProjectDocument {
    override var project: Project? = null

    private var hasUnsavedChanges = false

    override var name: String = ""
        set(value) {
            val difference = value != field

            field = value

            if (difference)
                hasUnsavedChanges = true
        }

    init {
        // Assigns the current value, which equals the field, so no unsaved change is marked.
        this.name = name
    }

    override fun close(discardChanges: Boolean, completion: ((Boolean) -> Unit)?) {
        if (this.project == null) {
            completion?.invoke(false)

            return
        } else if (discardChanges) {
            this.project = null

            completion?.invoke(true)

            return
        }

        this.save {
            this.project = null

            completion?.invoke(it)
        }
    }

    override fun create(name: String, completion: (Boolean) -> Unit) {
        if (this.project != null) {
            completion(false)

            return
        }

        val project = Project()

        // The project is attached once the call returns, whatever the result, so a failed create
        // still leaves it open.
        CloudDataManager.addProject(project.cloudProjectValue(740), project.cloudUserProjectValue(name = name)) {
            this.project = project

            completion(it)
        }
    }

    override fun save(completion: (Boolean) -> Unit) {
        this.project?.let {
            // Project data is sent only when the Project reports unsaved changes, otherwise null.
            // The user record with the current name is always sent.
            CloudDataManager.updateProject(this.key, if (it.hasUnsavedChanges) { it.cloudProjectValue(740) } else { null }, it.cloudUserProjectValue(name = this.name)) {
                this.hasUnsavedChanges = false

                completion(it)
            }

            return
        }

        completion(false)
    }

    override fun delete(completion: (Boolean) -> Unit) {
        if (this.project != null) {
            this.project = null
        }

        CloudDataManager.delete(this.key) {
            completion(it)
        }
    }

    override fun open(completion: (ProjectDocumentError?) -> Unit) {
        super.open(completion)
    }

    override fun open(strict: Boolean, completion: (ProjectDocumentError?) -> Unit) {
        CloudDataManager.open(this.key) { cloudProject, cloudUserProject ->
            if (cloudProject == null || cloudUserProject == null) {
                completion(ProjectDocumentError.ERROR)

                return@open
            }

            try {
                this.name = cloudUserProject.name
                // The name is set first, so if the constructor throws, the name has changed while
                // project keeps its old value.
                this.project = Project(cloudProject = cloudProject, cloudUserProject = cloudUserProject)
            } catch (error: FocusFocusError.UnsupportedVersion) {
                completion(ProjectDocumentError.UNSUPPORTED_VERSION)

                return@open
            } catch (error: Exception) {
                completion(ProjectDocumentError.ERROR)

                return@open
            }

            completion(null)

            return@open
        }
    }

    override fun close(completion: (Boolean) -> Unit) {
        super.close(completion)
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on the key alone, so documents sharing a key are equal whatever their
        // name or project.
        return key == (other as? ProjectCloudDocument)?.key
    }

    override fun toString(): String {
        return "${javaClass}: $name"
    }
}
