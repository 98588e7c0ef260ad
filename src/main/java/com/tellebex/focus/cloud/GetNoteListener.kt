/*
 * Decodes a single note snapshot into a CloudDataManager.Note for the completion callback. The
 * snapshot's map goes through JSON into Cloud.ProjectNoteRaw and is then copied into the public
 * type. A non-map value, a decoding exception or a cancelled read reports null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tellebex.fusion.foundation.Date

internal class GetNoteListener(private val completion: (CloudDataManager.Note?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val value = snapshot.value as? Map<*, *> ?: return completion(null)
        try {
            // Round-trip the snapshot map through JSON to decode it with Firebase date support
            val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val raw: Cloud.ProjectNoteRaw = gson.fromJson(gson.toJson(value), Cloud.ProjectNoteRaw::class.java)
            // The note's identifier is the snapshot key, not a stored field; if the key is null,
            // the exception from the unwrap is caught below and reported as null.
            completion(CloudDataManager.Note(
                snapshot.key!!,
                raw.time,
                raw.author,
                raw.authorFirstName,
                raw.authorLastName,
                raw.title,
                raw.data
            ))
        }
        catch (ex: Exception) {
            completion(null)
        }
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
