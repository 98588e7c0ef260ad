/*
 * Gathers the children of a read snapshot into CloudDataManager.Participant values through
 * CloudDataManager.participantFromSnapshot; a cancelled read passes null to the completion.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class GetParticipantsListener(private val completion: (Array<CloudDataManager.Participant>?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        var participants: Array<CloudDataManager.Participant> = arrayOf()
        // Children the converter rejects are left out, so a node with none gives an empty array.
        snapshot.children.forEach { snapshot -> if (snapshot != null) { (CloudDataManager.participantFromSnapshot(snapshot)?.let { participants += it }) } }
        completion(participants)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
