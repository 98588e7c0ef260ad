/*
 * Declares the contract for a wrapper around a Project's file, with callback-based create, open,
 * save, close and delete.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Project

/**
 *  A ProjectDocument represents a wrapper around the file associated with a Project
 */
interface ProjectDocument {
    var project: Project?

    fun create(name: String, completion: (Boolean) -> Unit)
    /**
     * Opening defaults to strict mode; the completion gets null on success or a
     * ProjectDocumentError.
     */
    fun open(completion: (ProjectDocumentError?) -> Unit) {
        open(true, completion)
    }
    fun open(strict: Boolean, completion: (ProjectDocumentError?) -> Unit)
    fun save(completion: (Boolean) -> Unit)
    /**
     * Closing defaults to keeping pending changes.
     */
    fun close(completion: (Boolean) -> Unit) {
        close(false, completion)
    }
    fun close(discardChanges: Boolean, completion: ((Boolean) -> Unit)?)
    fun delete(completion:  (Boolean) -> Unit)
    var name: String
}
