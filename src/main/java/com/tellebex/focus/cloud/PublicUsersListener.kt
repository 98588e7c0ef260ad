/*
 * Resolves each child key of a snapshot into a CloudDataManager.GroupPublicUser, starting one
 * CloudDataManager.getPublicUser lookup per key and tracking them with a DispatchGroup. A found
 * user contributes its details. A failed lookup still adds a bare entry holding only the key, so
 * each keyed child yields one entry. The completion runs on a separate queue after the group
 * drains.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.wait

internal class PublicUsersListener(
    private val completion: (Array<CloudDataManager.GroupPublicUser>?) -> Unit
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        var groupUsers = arrayOf<CloudDataManager.GroupPublicUser>()
        val group = DispatchGroup()
        for (snapshot in dataSnapshot.children) {
            val key = snapshot.key ?: continue
            // Entering before the lookup starts keeps the group from draining early, even if the
            // callback fires immediately.
            group.enter()
            CloudDataManager.getPublicUser(key) { publicUser ->
                publicUser?.let {
                    // Entries are appended in the order lookups finish, which need not match
                    // snapshot order.
                    groupUsers += CloudDataManager.GroupPublicUser(
                        key = key,
                        company = publicUser.company,
                        email = publicUser.email,
                        firstName = publicUser.firstName,
                        lastName = publicUser.lastName
                    )
                } ?: run {
                    groupUsers += CloudDataManager.GroupPublicUser(
                        key = key
                    )
                }
                group.leave()
            }
        }
        // Report only once every user lookup has finished
        val queue = DispatchQueue("")
        queue.async {
            group.wait()
            completion(groupUsers)
        }
    }
}
