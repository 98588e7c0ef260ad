/*
 * Chains two reads. The first snapshot must be a map, and it is handed to ProjectDataListener
 * together with a second single read of the user's project entry. Cancellation or a non-map first
 * value reports (null, null) without the second read.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

internal class UserProjectListener(
    private val completion: (CloudDataManager.CloudProject?, CloudDataManager.CloudUserProject?) -> Unit,
    private val userKey: String,
    private val project: String
): ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        completion(null, null)
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val dict = snapshot.value as? Map<*, *>
        if (dict == null) {
            completion(null, null)
            return
        }

        // The path is users/<userKey>/projects/<project>, and ProjectDataListener also writes
        // lastAccess back through this same reference.
        val query: DatabaseReference = FirebaseDatabase.getInstance().getReference("users").child(userKey).child("projects").child(project)
        query.addListenerForSingleValueEvent(ProjectDataListener(completion, dict as Map<String, Any>, query))
    }
}
