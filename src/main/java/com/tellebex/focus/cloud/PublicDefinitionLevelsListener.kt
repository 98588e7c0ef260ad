/*
 * Turns each child of a level-definitions snapshot into a CloudDataManager.Level holding the child
 * key and its text. It then reads publicDefinitions/levelOrder once and hands those levels and the
 * same completion to LevelOrderListener, so on success the completion is called from that second
 * read, not here. Only a cancelled first read reports null directly.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.Locale

internal class PublicDefinitionLevelsListener(
    private val completion: (Array<CloudDataManager.Level>?) -> Unit
) : ValueEventListener {

    override fun onCancelled(databaseError: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        var levels = arrayOf<CloudDataManager.Level>()
        for (snapshot in dataSnapshot.children) {
            if (snapshot == null) continue
            val preferredLanguage = Locale.getDefault().language.uppercase()
            // Only a device language of FR selects French; any other, such as DE, falls back to
            // EN.
            val languageKey = if (preferredLanguage == "FR") "FR" else "EN"
            // A child that is not a map, or has no string under the chosen key, still yields a
            // level with empty text.
            var value = ""
            val values = snapshot.value
            if (values is Map<*, *>) {
                val html = values.get(languageKey)
                if (html is String) {
                    value = html
                }
            }
            levels = levels + CloudDataManager.Level(snapshot.key!!, value)
        }

        val valueRef = FirebaseDatabase.getInstance().getReference("publicDefinitions").child("levelOrder")
        valueRef.addListenerForSingleValueEvent(LevelOrderListener(levels = levels, completion))
    }
}
