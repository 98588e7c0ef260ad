/*
 * Builds the group list from a single read whose children are groups keyed by id. Each child's map
 * is converted through JSON into UserGroupRaw, and the keys of its users map become the member
 * list. Children that are not maps or fail to decode are left out, while a cancelled read gives
 * null rather than an empty array.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.GsonBuilder
import com.tellebex.focus.cloud.Cloud.UserGroupRaw
import com.tellebex.focus.cloud.CloudDataManager.Group
import com.tellebex.fusion.foundation.Date

class GroupsListener(private val completion: (result: Array<Group>?) -> Unit)
    : ValueEventListener {

    override fun onCancelled(p0: DatabaseError) {
        completion(null)
    }

    override fun onDataChange(p0: DataSnapshot) {
        var groups = arrayOf<Group>()
        for (group in p0.children) {
            val map = group.value as? Map<*, *> ?: continue

            // Groups that fail to decode are skipped
            try {
                val gson = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
                    .create()
                val groupRaw = gson.fromJson(gson.toJson(map), UserGroupRaw::class.java)

                var users = arrayOf<String>()
                // Only the user keys are kept; a group without a users map gets an empty member
                // array.
                groupRaw.users?.let { users += it.keys }

                // Arrays have a fixed size, so each += copies the array with the new group
                // appended.
                groups += Group(group.key!!, groupRaw.name, users)
            }  catch (ex: Exception) { }
        }

        completion(groups)
    }
}
