/*
 * Converts each map-valued child of a users snapshot into a CloudDataManager.PublicUser. It reads
 * lastName, firstName, company and email directly, and any absent or non-string field becomes an
 * empty string. The options bitmask can drop the caller's own entry. The array goes to the
 * completion, or null on cancel.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class PublicUsersFilterListener(
    private val completion: (Array<CloudDataManager.PublicUser>?) -> Unit,
    private val options: Int,
    private val userKey: String
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        var users = arrayOf<CloudDataManager.PublicUser>()
        for (snapshot in dataSnapshot.children) {
            val values = snapshot.value
            if (values !is Map<*, *>) continue
            // Bit 0 of the options skips the entry of the given user
            if (options and 1 != 0) {
                if (snapshot.key == userKey) continue
            }
            val item = values as? Map<String, Any?> ?: continue
            val lastName = item["lastName"] as? String ?: ""
            val firstName = item["firstName"] as? String ?: ""
            val company = item["company"] as? String ?: ""
            val email = item["email"] as? String ?: ""
            users += CloudDataManager.PublicUser(
                key = snapshot.key!!,
                company = company,
                email = email,
                firstName = firstName,
                lastName = lastName
            )
        }
        completion(users)
    }
}
