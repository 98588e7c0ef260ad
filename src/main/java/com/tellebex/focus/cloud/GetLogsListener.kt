/*
 * Collects the children of a read snapshot into CloudDataManager.Log values through
 * CloudDataManager.logFromSnapshot and passes the array on; a cancelled read passes null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class GetLogsListener(private val completion: (Array<CloudDataManager.Log>?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        var logs: Array<CloudDataManager.Log> = arrayOf()
        // Children the converter rejects are skipped, so an empty node gives an empty array, not
        // null.
        snapshot.children.forEach { snapshot -> if (snapshot != null) { (CloudDataManager.logFromSnapshot(snapshot)?.let { logs += it }) } }
        completion(logs)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
