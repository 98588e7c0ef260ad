/*
 * Adds a note to a project once the author's public profile has loaded, storing the author's name,
 * the current date, and the note's title and data under a newly pushed key in
 * projectNotes/<project>.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.FirebaseDatabase
import com.tellebex.fusion.foundation.Date

internal class AddNoteHandler(
    private val completion: (Boolean) -> Unit,
    private val project: String,
    private val userKey: String,
    private val note: CloudDataManager.AddNote
) : Function1<CloudDataManager.PublicUser?, Unit> {

    override fun invoke(user: CloudDataManager.PublicUser?) {

        // A missing author profile reports false and writes nothing.
        if (user == null) {
            completion(false)
            return
        }

        val db = FirebaseDatabase.getInstance()
            .getReference("projectNotes").child(project).push()

        val raw = Cloud.ProjectNoteRaw(
            userKey,
            user.firstName,
            user.lastName,
            Date(),
            note.title,
            note.data
        )

        try {
            // Writes the note's fields into the new child.
            db.updateChildren(raw.dictionaryValue())
            completion(true)
        } catch (e: Exception) {
            completion(false)
        }
    }
}
