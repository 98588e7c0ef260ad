/*
 * Decodes a database read of a user profile into a CloudDataManager.UserInfo and passes it to the
 * completion callback. The snapshot's map is encoded to JSON and decoded as Cloud.UserInfoRaw,
 * then copied field by field into the public type. A non-map value, any decoding exception or a
 * cancelled read reports null instead.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tellebex.fusion.foundation.Date

internal class GetInfoListener(private val completion: (CloudDataManager.UserInfo?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // A missing node or a value that is not an object, such as a bare string, reports null
        // here.
        val value = snapshot.value as? Map<*, *> ?: return completion(null)
        try {
            // Round-trip the snapshot map through JSON to decode it with Firebase date support
            val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val raw: Cloud.UserInfoRaw = gson.fromJson(gson.toJson(value), Cloud.UserInfoRaw::class.java)
            // receiveMarketingEmails becomes false when absent, and each lastLogin entry keeps its
            // key while its value is reduced to time and version.
            completion(CloudDataManager.UserInfo(
                raw.city,
                raw.state,
                raw.country,
                raw.company,
                raw.email,
                raw.firstName,
                raw.lastName,
                raw.occupation,
                raw.useMetric,
                raw.useMilitaryTime,
                raw.lastProject,
                raw.newSoftwareAlert,
                raw.lastLogin?.mapValues { CloudDataManager.UserInfo.LastLogin(it.value.time, it.value.version) },
                raw.receiveMarketingEmails ?: false
            ))
        }
        catch (ex: Exception) {
            completion(null)
        }
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
