/*
 * Reports the string at the read location, or null when the value is missing, not a string, or the
 * read is cancelled.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class GetAdministratorListener(private val completion: (result: String?) -> Unit)
    : ValueEventListener {

    override fun onCancelled(p0: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(p0: DataSnapshot) {
        val admin = p0.value as? String
        completion(admin)
    }
}
