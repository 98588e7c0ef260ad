/*
 * Decodes a single user node into a CloudDataManager.PublicUser. It maps the node through
 * Decodable.fromDictionary into Cloud.PublicUserRaw, then copies the company, email and names
 * alongside the node key.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class PublicUserListener(
    private val completion: (CloudDataManager.PublicUser?) -> Unit
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val value = dataSnapshot.value
        if (value is Map<*, *>) {
            // Any exception from decoding or building the user is caught and reported as null, so
            // each event ends in exactly one completion call.
            try {
                val result = Decodable.fromDictionary<Cloud.PublicUserRaw>(value as Map<String, Any>)
                completion(
                    CloudDataManager.PublicUser(
                        key = dataSnapshot.key!!,
                        company = result.company,
                        email = result.email,
                        firstName = result.firstName,
                        lastName = result.lastName
                    )
                )
            } catch (e: Exception) {
                completion(null)
            }
        }
        else {
            // A missing node, or one whose value is not a map, also reports null.
            completion(null)
        }
    }
}
