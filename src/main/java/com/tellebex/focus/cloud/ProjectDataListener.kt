/*
 * Turns a project read into a CloudProject and CloudUserProject pair for the completion. Metadata
 * and devices are parsed from the dict given at construction, while the user project comes from
 * the snapshot this listener receives. Each parse converts a map to JSON with Gson and back into a
 * raw class, using FirebaseDateSerializer for Date. Cancellation, a non-map snapshot or any parse
 * failure reports (null, null).
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.gson.GsonBuilder
import com.tellebex.fusion.foundation.Date

internal class ProjectDataListener(
    private val completion: (CloudDataManager.CloudProject?, CloudDataManager.CloudUserProject?) -> Unit,
    private val dict: Map<String, Any>,
    private val query: DatabaseReference
): ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        completion(null, null)
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val data = snapshot.value as? Map<*, *>
        // A missing or non-map value counts as no user project.
        if (data == null) {
            completion(null, null)
            return
        }

        // Round-tripping through JSON lets Gson map the untyped map onto the typed raw class.
        val metaData = try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val obj: Cloud.ProjectRaw = gson.fromJson(gson.toJson(dict), Cloud.ProjectRaw::class.java)
            obj
        } catch (e: Exception) {
            completion(null, null)
            return
        }
        val deviceData = try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val obj: Cloud.ProjectDevicesRaw = gson.fromJson(gson.toJson(dict), Cloud.ProjectDevicesRaw::class.java)
            obj
        } catch (e: Exception) {
            // Devices may be stored as an array; convert it to a map keyed by index
            try {
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
                val temp: Cloud.ProjectDevicesArrayRaw = gson.fromJson(gson.toJson(dict), Cloud.ProjectDevicesArrayRaw::class.java)
                // Null entries are dropped but indices are kept, so devices [null, A, B] become
                // {1: A, 2: B}.
                val d = mutableMapOf<Int, Cloud.ProjectRaw.Device>()
                temp.devices?.let { input ->
                    for ((i, device) in input.withIndex()) {
                        device?.let {
                            d[i] = it
                        }
                    }
                }

                Cloud.ProjectDevicesRaw(d)
            } catch (e: Exception) {
                completion(null, null)
                return
            }
        }

        // The project is built before the user project parses, but it is reported only if that
        // later step also succeeds.
        val project = CloudDataManager.CloudProject(metaData, deviceData)

        try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
            val userProjectRaw: Cloud.UserProjectRaw = gson.fromJson(gson.toJson(data), Cloud.UserProjectRaw::class.java)
            val userProject = CloudDataManager.CloudUserProject(userProjectRaw)

            // The last-access timestamp is written only after the user project has parsed, just
            // before success is reported. The completion does not wait for the write's outcome.
            query.updateChildren(mapOf("sharedInfo/lastAccess" to ServerValue.TIMESTAMP))
            completion(project, userProject)
        } catch (e: Exception) {
            completion(null, null)
        }
    }
}
