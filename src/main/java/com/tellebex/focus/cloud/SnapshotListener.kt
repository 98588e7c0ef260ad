/*
 * Builds a CloudDataManager.Snapshot from a stored node holding info, projectCopy and
 * sharedInfoCopy. The whole node is parsed into UserSnapshotRaw, while devices are parsed
 * separately from projectCopy, either as a keyed map or as an array. Cancellation, a non-map node,
 * a missing projectCopy map or any parse failure reports null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.GsonBuilder
import com.tellebex.fusion.foundation.Date

internal class SnapshotListener(private val completion: (CloudDataManager.Snapshot?) -> Unit): ValueEventListener {
    override fun onCancelled(error: DatabaseError) = completion(null)

    override fun onDataChange(snapshot: DataSnapshot) {
        val dict = snapshot.value as? Map<*, *>
        if (dict == null) {
            completion(null)
            return
        }

        // Devices are parsed from this sub-map, so a node without a projectCopy map cannot produce
        // a snapshot.
        val projectDict = dict["projectCopy"] as? Map<*, *>
        if (projectDict == null) {
            completion(null)
            return
        }

        try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val userSnapshotRaw: Cloud.UserSnapshotRaw = gson.fromJson(gson.toJson(dict), Cloud.UserSnapshotRaw::class.java)
            val projectDataRaw = try {
                val gson1 = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
                val obj: Cloud.ProjectDevicesRaw = gson1.fromJson(gson1.toJson(projectDict), Cloud.ProjectDevicesRaw::class.java)
                obj
            } catch (e: Exception) {
                // Devices may be stored as an array; convert it to a map keyed by index
                try {
                    val gson1 = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
                    val temp: Cloud.ProjectDevicesArrayRaw = gson1.fromJson(gson1.toJson(projectDict), Cloud.ProjectDevicesArrayRaw::class.java)

                    val d = mutableMapOf<Int, Cloud.ProjectRaw.Device>()
                    temp.devices?.let { input ->
                        for ((i, device) in input.withIndex()) {
                            device?.let {
                                // A device array [A, null, C] becomes {0: A, 2: C}.
                                d[i] = it
                            }
                        }
                    }

                    Cloud.ProjectDevicesRaw(d)
                } catch (e: Exception) {
                    // Returning here leaves onDataChange, so the completion runs once with null
                    // and the outer catch is not reached.
                    completion(null)
                    return
                }
            }

            // Name and company come from info, projectCopy supplies the project metadata, and
            // sharedInfoCopy is wrapped as the user project.
            completion(CloudDataManager.Snapshot(userSnapshotRaw.info.name, userSnapshotRaw.info.company, CloudDataManager.CloudProject(userSnapshotRaw.projectCopy, projectDataRaw), CloudDataManager.CloudUserProject(Cloud.UserProjectRaw(userSnapshotRaw.sharedInfoCopy))))
        } catch (e: Exception) {
            completion(null)
        }
    }
}
