/*
 * Copies the value read from one database location into a new push-keyed child under
 * users/user/snapshots/project, then reports the outcome. A cancelled read or an empty snapshot
 * reports false. Success is reported as soon as setValue is issued, without waiting for the write
 * to finish.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

public class ShareSnapshotListener(
    private val completion: (Boolean) -> Unit,
    private val user: String,
    private val project: String,
) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        completion(false)
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val data = snapshot.value ?: return completion(false)

        FirebaseDatabase.getInstance().getReference("users")
            .child(user)
            .child("snapshots")
            .child(project)
            .push()
            .setValue(data)
        completion(true)
    }
}
