/*
 * Decodes each map-valued child of a snapshot through Decodable.fromDictionary into
 * Cloud.UserSnapshotRaw. Each decoded child becomes a CloudDataManager.UserSnapshot built from its
 * info fields and constantInfo.creation, keyed by the child key. The decodable children are passed
 * together to the completion, or null on cancel.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class UserSnapshotsListener(
    private val completion: (Array<CloudDataManager.UserSnapshot>?) -> Unit
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        var snapshots = arrayOf<CloudDataManager.UserSnapshot>()
        for (childSnapshot in dataSnapshot.children) {
            val value = childSnapshot.value
            if (value is Map<*, *>) {
                // A child that fails to decode is skipped without notice, so one bad entry does
                // not lose the rest; if every child fails, the completion gets an empty array, not
                // null.
                try {
                    val result = Decodable.fromDictionary<Cloud.UserSnapshotRaw>(value as Map<String, Any>)
                    snapshots += CloudDataManager.UserSnapshot(
                        key = childSnapshot.key!!,
                        name = result.info.name,
                        company = result.info.company,
                        lastUsedSystemIndex = result.info.lastUsedSystemIndex,
                        creation = result.constantInfo.creation
                    )
                } catch (e: Exception) {
                }
            }
        }
        completion(snapshots)
    }
}
