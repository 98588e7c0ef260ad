/*
 * Final step of project creation, reached after the participant entry has been written. It ignores
 * the snapshot and turns the CloudProject and CloudUserProject into plain maps and lists. It then
 * writes both in one updateChildren call, to projects/projectKey and to
 * users/userKey/projects/projectKey. The timestamp map is written as the cache's creation and
 * lastModification times and as constantInfo's creation time.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.tellebex.fusion.foundation.Date

class AddProjectSnapshotListener(private val project: CloudDataManager.CloudProject,
                                 private val timestamp: Map<String,String>,
                                 private val projectKey: String,
                                 private val userProject: CloudDataManager.CloudUserProject,
                                 private val userKey: String,
                                 private val completion: (Boolean)->Unit) : ValueEventListener {
    /**
     * A cancelled read reports failure and nothing is written.
     */
    override fun onCancelled(error: DatabaseError) { completion(false) }
    override fun onDataChange(snapshot: DataSnapshot) {
        // Coordinates are added only when present, as a two-element list of latitude then
        // longitude. toList is needed because the Realtime Database serializer accepts Lists but
        // rejects arrays.
        var locationMap = mutableMapOf<String, Any>(
            "street" to project.location.street, "city" to project.location.city,
            "state" to project.location.state, "country" to project.location.country )
        project.location.coordinates?.let {
            locationMap["coordinates"] = arrayOf(it.latitude,it.longitude).toList()
        }


        // A network controller counts as one device, and each system adds one for a non-null
        // master plus its slave count. For example, a controller plus one system with a master and
        // 3 slaves and one system with no master and 2 slaves gives 1 + 4 + 2 = 7.
        val numberOfDevices = (project.networkController?.let{1}?:0) + project.systems.fold(0) { total, system ->
            total + (if (system.master == null) 0 else 1) + system.slaves.size
        }

        val projectData = mutableMapOf<String, Any>()
        // The same timestamp value goes into both creation and lastModification, so they start out
        // equal.
        projectData["cache"] = mapOf(
            "location" to locationMap,
            "systemCount" to project.systems.size,
            "deviceCount" to numberOfDevices,
            "lastModification" to timestamp,
            "creation" to timestamp)
        projectData["constantInfo"] = mapOf(
            "creation" to timestamp)
        // Device keys are converted with toString because database child keys must be strings.
        projectData["devices"] = mapOf(*project.devices.map{(key,value) ->
            key.toString() to mapOf("type" to value.type, "prlFragment" to value.prlFragment)}.toTypedArray())

        val backgroundMap = project.background?.let{
            mapOf(
                "fileName" to it.fileName,
                "endPoint" to mapOf("x" to it.endPoint.x, "y" to it.endPoint.y) ) } ?: mapOf()
        projectData["info"] = mapOf(
            "background" to backgroundMap,
            "ip1" to project.ip1,
            "ip2" to project.ip2,
            "location" to locationMap,
            "savedVersion" to project.savedVersion,
            "serialComSettings" to mapOf(
                "baudRate" to project.serialComSettings.baudRate,
                "parity" to project.serialComSettings.parity,
                "stopBits" to project.serialComSettings.stopBits,
                "telNo" to project.serialComSettings.telNo) )

        // Each fold collects the entries into an array and then converts it to a List for the
        // serializer. Schedules and calendars keep their name and prlFragment, while devices,
        // alarms and datalogs keep only their prlFragment. With no controller the value is an
        // empty map.
        val networkMap = project.networkController?.let{
            mapOf(
                "address" to it.address,
                "schedules" to it.schedules.fold(arrayOf<Map<String,Any>>()) { total, schedule
                    -> total + mapOf("name" to schedule.name,"prlFragment" to schedule.prlFragment) }.toList(),
                "calendars" to it.calendars.fold(arrayOf<Map<String,Any>>()) { total, calendar
                    -> total + mapOf("name" to calendar.name,"prlFragment" to calendar.prlFragment) }.toList(),
                "devices" to it.devices.fold(arrayOf<Map<String,Any>>()) { total, device
                    -> total + mapOf("prlFragment" to device.prlFragment) }.toList(),
                "alarms" to it.alarms.fold(arrayOf<Map<String,Any>>()) { total, alarm
                    -> total + mapOf("prlFragment" to alarm.prlFragment) }.toList(),
                "datalogs" to it.datalogs.fold(arrayOf<Map<String,Any>>()) { total, datalog
                    -> total + mapOf("prlFragment" to datalog.prlFragment) }.toList(),
                "emails" to it.emails.toList() ) } ?: mapOf()
        projectData["networkController"] = networkMap

        // systemOrder keeps the keys in the order of project.systems, since systemsMap is a keyed
        // map and carries no order of its own.
        var systemOrder = arrayOf<String>()
        val systemsMap = mutableMapOf<String,Any>()
        // A system that has no key gets a new push key under projects/projectKey/systems.
        // push().key is generated locally and writes nothing by itself.
        project.systems.forEach {system ->
            val systemKey = system.key ?: FirebaseDatabase.getInstance().getReference("projects").child(projectKey)
            .child("systems").push().key!!

            val systemMap = mapOf<String,Any?>(
                "background" to (system.background?.let{
                    mapOf("fileName" to it.fileName, "endPoint" to mapOf("x" to it.endPoint.x, "y" to it.endPoint.y)) } ?: mapOf<String,Any>()),
                "master" to system.master,
                "name" to system.name,
                "netViewPos" to mapOf("x" to system.netViewPos.x, "y" to system.netViewPos.y),
                "viewSize" to (system.viewSize?.let{
                    mapOf("width" to it.width, "height" to it.height) } ?: mapOf<String,Any>()),
                "slaves" to system.slaves.toList() )
            systemsMap[systemKey] = systemMap
            systemOrder += systemKey
        }
        projectData["systems"] = systemsMap
        projectData["systemOrder"] = systemOrder.toList()


        // This lastAccess uses the device clock, unlike the project cache's timestamp.
        val userProjectInfo = Cloud.UserProjectRaw.SharedInfo(
            name = userProject.name, company = userProject.company,
            lastAccess = Date(), compareMode = userProject.compareMode,
            lastUsedSystemIndex = userProject.lastUsedSystemIndex,
            serialComSettings = userProject.serialComSettings?.let {
                Cloud.UserProjectRaw.SharedInfo.SerialComSettings(it.pollDelay, it.refreshRate, it.retries, it.timeout) },
            pushNotificationsAllowed = userProject.pushNotificationsAllowed )
        // The user's project record is built with sharedInfo only, taken from the
        // CloudUserProject.
        val userProjectRaw = Cloud.UserProjectRaw(sharedInfo = userProjectInfo, )
        // If dictionaryValue throws, the completion reports false and neither path is written.
        try {
            val userProjectData = userProjectRaw.dictionaryValue()
            // Writing both paths in one updateChildren call makes the project and the user's
            // project entry change together.
            val data = mapOf(
                "projects/$projectKey" to projectData,
                "users/$userKey/projects/$projectKey" to userProjectData )
            FirebaseDatabase.getInstance().reference.updateChildren(data)
            // Completion is reported as soon as updateChildren returns, not when the server
            // confirms the write.
            completion(true)
        } catch (e: Exception) { completion(false) }
    }
}
