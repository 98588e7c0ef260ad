/*
 * Parses a user node into a CloudDataManager.User holding the node key and a summary of each
 * project. The map passes through Gson JSON into UserRaw. Cancellation, a non-map value or any
 * exception while parsing or mapping reports null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.GsonBuilder
import com.tellebex.fusion.foundation.Date

internal class UserFetchListener(private val completion: (CloudDataManager.User?) -> Unit) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val dict = snapshot.value as? Map<*, *>
        if(dict == null) {
            completion(null)
            return
        }

        try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val userRaw: Cloud.UserRaw = gson.fromJson(gson.toJson(dict), Cloud.UserRaw::class.java)
            // A missing projects map gives an empty array, and each entry keeps its key plus its
            // sharedInfo name and company.
            val projects: Array<CloudDataManager.UserProject> = (userRaw.projects ?: emptyMap()).map { (key, value) -> CloudDataManager.UserProject(key, value.sharedInfo.name, value.sharedInfo.company) }.toTypedArray()
            // A null key throws here, and the catch then reports null.
            completion(CloudDataManager.User(snapshot.key!!, projects))
        } catch (e: Exception) {
            completion(null)
        }
    }
}
