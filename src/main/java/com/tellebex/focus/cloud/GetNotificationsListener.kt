/*
 * Gathers the children of a read snapshot into CloudDataManager.Notification values through
 * CloudDataManager.notificationFromSnapshot and hands the array on; a cancelled read passes null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class GetNotificationsListener(private val completion: (Array<CloudDataManager.Notification>?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        var notifications: Array<CloudDataManager.Notification> = arrayOf()
        // Rejected children are skipped, so an empty node yields an empty array rather than null.
        snapshot.children.forEach { snapshot -> if (snapshot != null) { (CloudDataManager.notificationFromSnapshot(snapshot)?.let { notifications += it }) } }
        completion(notifications)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
