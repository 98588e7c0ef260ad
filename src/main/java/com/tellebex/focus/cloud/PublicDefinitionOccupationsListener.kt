/*
 * Builds a CloudDataManager.Occupation from each child of a snapshot, pairing the child key with
 * its FR text on French-language devices and EN text otherwise. The array goes to the completion
 * in snapshot order, or null if the read is cancelled.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Locale

internal class PublicDefinitionOccupationsListener(
    private val completion: (Array<CloudDataManager.Occupation>?) -> Unit
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) { completion(null) }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        var occupations = arrayOf<CloudDataManager.Occupation>()
        for (snapshot in dataSnapshot.children) {
            if (snapshot == null) continue
            val preferredLanguage = Locale.getDefault().language.uppercase()
            val languageKey = if (preferredLanguage == "FR") "FR" else "EN"
            // Stays empty when the child is not a map or lacks a string under the key, so the
            // child is kept rather than dropped.
            var value = ""
            val values = snapshot.value
            if (values is Map<*, *>) {
                val html = values.get(languageKey)
                if (html is String) {
                    value = html
                }
            }
            occupations = occupations + CloudDataManager.Occupation(snapshot.key!!, value)
        }
        completion(occupations)
    }
}
