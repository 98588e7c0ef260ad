/*
 * Reads a two-level tree, with countries and then their states, into a map from country key to an
 * array of CloudDataManager.State. Each state carries its key and its FR or EN text, chosen by the
 * device language. The completed map is passed to the completion in a single call, or null if the
 * read is cancelled.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Locale

internal class PublicDefinitionStatesListener(
    private val completion: (Map<String, Array<CloudDataManager.State>>?) -> Unit
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) { completion(null) }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val map = mutableMapOf<String, Array<CloudDataManager.State>>()

        for (snapshot in dataSnapshot.children) {
            if (snapshot == null) continue
            val countryId = snapshot.key
            // A country with no child states still gets an entry, mapped to an empty array.
            var states = arrayOf<CloudDataManager.State>()
            for (childSnapshot in snapshot.children) {
                if (childSnapshot == null) continue
                val preferredLanguage = Locale.getDefault().language.uppercase()
                val languageKey = if (preferredLanguage == "FR") "FR" else "EN"
                // Missing or non-string text leaves an empty string instead of skipping the state.
                var value = ""
                val values = childSnapshot.value
                if (values is Map<*, *>) {
                    val html = values.get(languageKey)
                    if (html is String) {
                        value = html
                    }
                }
                states = states + CloudDataManager.State(childSnapshot.key!!, value)
            }
            map[countryId!!] = states
        }
        completion(map)
    }
}
