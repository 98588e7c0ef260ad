/*
 * Gathers the children of a read snapshot into CloudDataManager.Note values through
 * CloudDataManager.noteFromSnapshot; a cancelled read passes null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class GetNotesListener(private val completion: (Array<CloudDataManager.Note>?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        var notes: Array<CloudDataManager.Note> = arrayOf()
        // Children that noteFromSnapshot rejects are dropped, so a node with no valid notes gives
        // an empty array.
        snapshot.children.forEach { snapshot -> if (snapshot != null) { (CloudDataManager.noteFromSnapshot(snapshot)?.let { notes += it }) } }
        completion(notes)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
