/*
 * Last step of saving a project snapshot. With both the project map and the user's sharedInfo in
 * hand, it writes a new entry under users/user/snapshots/project. The entry holds the given name,
 * the company and the last used system index, a creation time set by the server, and unchanged
 * copies of both maps.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

class SharedInfoListener(private val completion: (Boolean)->Unit,
                         private val user: String,
                         private val project: String,
                         private val name: String,
                         private val projectValue: Map<String,Any>) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) { completion(false) }
    override fun onDataChange(snapshot: DataSnapshot) {
        (snapshot.value as? Map<String, Any?>)?.let{
            // A missing or non-string company becomes an empty string. Any Number is accepted for
            // the index, since the database returns whole numbers as Long, and it falls back to 0.
            val company = it["company"] as? String ?: ""
            val lastUsedSystemIndex = (it["lastUsedSystemIndex"] as? Number)?.toInt() ?: 0
            // push() makes a new key for every snapshot, so repeated snapshots of one project are
            // kept side by side rather than overwritten.
            FirebaseDatabase.getInstance().reference.child("users").child(user).child("snapshots")
                .child(project).push().updateChildren(mapOf(
                "info" to mapOf(
                    "name" to name,
                    "company" to company,
                    "lastUsedSystemIndex" to lastUsedSystemIndex ),
                "constantInfo" to mapOf("creation" to ServerValue.TIMESTAMP),
                "sharedInfoCopy" to it,
                "projectCopy" to projectValue ) )
            // Success is reported as soon as the update is issued, without waiting for the server.
            completion(true)
        } ?: run{completion(false)}
    }
}
