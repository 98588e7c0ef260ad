/*
 * Reads a single value and passes it to the completion only when it is a string.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class CloudIdListener(private val completion: (result: String?) -> Unit)
    : ValueEventListener {

    override fun onCancelled(p0: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(p0: DataSnapshot) {
        // A missing node, a number or a map all give null, the same result as a cancelled read.
        val cloudId = p0.value as? String
        if (cloudId != null)
            completion(cloudId)
        else
            completion(null)
    }
}
