/*
 * Handles a single read of a project's participants for a leaving administrator. When at most one
 * participant entry remains, it flags the project deleted, removes its administrators, logs and
 * notes, and drops the user's own links in one multi-path update; otherwise it reports false and
 * changes nothing.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class DeleteProjectListener(private val completion: (result: Boolean) -> Unit,
                            private val project: String,
                            private val userKey: String) : ValueEventListener {
    override fun onCancelled(p0: DatabaseError) {
        completion(false)
    }

    override fun onDataChange(p0: DataSnapshot) {
        // The project is only deleted when no other participant remains
        if (p0.children.count() > 1)
            completion(false)
        else {
            val update = mapOf(
                "projects/$project" to mapOf("isDeleted" to true),
                "projectAdministrators/$project" to null,
                "projectLogs/$project" to null,
                "projectNotes/$project" to null,
                "projectParticipants/$project/$userKey" to null,
                "users/$userKey/projects/$project" to null,
                "users/$userKey/snapshots/$project" to null)
            FirebaseDatabase.getInstance().reference.updateChildren(update)

            completion(true)
        }
    }
}
