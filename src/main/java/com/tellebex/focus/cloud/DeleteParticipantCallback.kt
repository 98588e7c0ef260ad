/*
 * Receives a project's administrator key and decides how a user leaves the project. The
 * administrator goes through DeleteProjectListener, which checks who remains; anyone else has
 * their participant entry, project link and snapshot removed in one multi-path update.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.FirebaseDatabase

internal class DeleteParticipantCallback(private val userKey: String,
                                        private val project: String, private val
                                        completion: (result: Boolean) -> Unit)
    : Function1<String?, Unit> {

    override fun invoke(admin: String?) {
        when {
            // With no administrator known, nothing is deleted and false is reported.
            admin == null -> completion(false)
            admin == userKey -> FirebaseDatabase.getInstance().getReference("projectParticipants")
                .child(project).addListenerForSingleValueEvent(DeleteProjectListener(completion, project, userKey))
            else -> {
                val update = mapOf(
                    "projectParticipants/$project/$userKey" to null,
                    "users/$userKey/projects/$project" to null,
                    "users/$userKey/snapshots/$project" to null)
                // Null values in updateChildren delete those paths together; completion(true) is
                // called right after the update is issued.
                FirebaseDatabase.getInstance().reference.updateChildren(update)

                completion(true)
            }
        }
    }
}
