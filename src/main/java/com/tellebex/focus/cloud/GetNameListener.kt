/*
 * Passes a string value read from the database to the completion; a missing or non-string value,
 * or a cancelled read, gives null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class GetNameListener(private val completion: (String?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val name = snapshot.value as? String ?: return completion(null)
        completion(name)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
