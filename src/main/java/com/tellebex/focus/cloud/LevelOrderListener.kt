/*
 * Reorders a given array of levels to follow a list of level keys read from the database; a value
 * that is not a list, or a cancelled read, gives null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

internal class LevelOrderListener(private val levels: Array<CloudDataManager.Level>, private val completion: (Array<CloudDataManager.Level>?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        var resolved = arrayOf<CloudDataManager.Level>()
        val unresolved = snapshot.value as? ArrayList<String> ?: return completion(null)
        // Keys with no matching level are dropped, levels absent from the list are omitted, and a
        // repeated key adds its level again; levels a,b,c with keys c,x,a give c,a.
        unresolved.forEach { unresolved -> levels.indexOfFirst { it.key == unresolved }.let { index -> if (index != -1) { resolved += levels[index] } } }
        completion(resolved)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
