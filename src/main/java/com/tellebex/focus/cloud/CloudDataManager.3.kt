package com.tellebex.focus.cloud

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue

/**
 * The Firebase calls here take an explicit user id or the signed-in uid, and report failure with
 * null or false when there is no signed-in user.
 */
object CloudDataManager {

    enum class LogType(val value: Int) {
        DEVICE_APPLY(1),
        DEVICE_OVERRIDE(2),
        TEMPLATE_APPLY(3),
        DEVICE_REPROGRAM(4);

        companion object {
            private val map = values().associateBy { it.value }
            /**
             * Returns null for a value with no matching LogType.
             */
            fun fromInt(type: Int) = map[type]
        }
    }

    fun getNotifications(user: String, completion: (Array<Notification>?) -> Unit) {
        val firebase = FirebaseDatabase.getInstance().getReference("users").child(user).child("notifications")
        firebase.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Children that Notification.fromDict cannot parse are dropped, so an empty array
                // means no readable notifications. null means the read was cancelled.
                val notifications = dataSnapshot.children.mapNotNull { Notification.fromDict(it) }

                completion(notifications.toTypedArray())
            }

            override fun onCancelled(databaseError: DatabaseError) {
                completion(null)
            }
        })
    }

    fun getPublicUsers(group: String, completion: (Array<GroupPublicUser>?) -> Unit) {
        val user = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(null)
        val firebase = FirebaseDatabase.getInstance().getReference("users").child(user).child("groups").child(group).child("users")
        firebase.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val groupPublicUsers = dataSnapshot.children.mapNotNull { GroupPublicUser.fromDict(it) }

                completion(groupPublicUsers.toTypedArray())
            }

            override fun onCancelled(databaseError: DatabaseError) {
                completion(null)
            }
        })
    }

    fun getPublicUsers(completion: (Array<PublicUser>?) -> Unit) {
        return getPublicUsers(0, completion)
    }

    fun getPublicUsers(options: Int, completion: (Array<PublicUser>?) -> Unit) {
        val user = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(null)
        val firebase = FirebaseDatabase.getInstance().getReference("publicUsers")
        firebase.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshots: DataSnapshot) {
                val users = snapshots.children.mapNotNull { PublicUser.fromDict(it) }
                        .filter {
                            // Users who opted out of search, have no cloudId, or are the signed-in
                            // user never appear.
                            if (!it.allowSearch) return@filter false
                            if (it.cloudId == null) return@filter false
                            if (it.cloudId == user) return@filter false

                            val contains = (it.searchListenCloudIds ?: emptyMap()).containsKey(user)
                            // Bit 1 drops users who already list the current user in
                            // searchListenCloudIds, and bit 2 keeps only those who do. With both
                            // bits set the result is always empty, and options 0 applies neither
                            // rule.
                            if (options.and(1) == 1 && contains)
                                return@filter false
                            if (options.and(2) == 2 && !contains)
                                return@filter false

                            return@filter true
                        }

                completion(users.toTypedArray())
            }

            override fun onCancelled(databaseError: DatabaseError) {
                completion(null)
            }
        })
    }

    fun updateShare(project: String, user: String, level: String, completion: (Boolean) -> Unit) {
        val admin = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(false)

        val updates = mapOf("projectParticipants/$project/$user" to mapOf("level" to level))

        FirebaseDatabase.getInstance().reference.updateChildren(updates)

        // Only another user's level change produces a notification. Changing your own reports true
        // straight away.
        if (admin != user) {
            addNotification(
                UserNotification(
                    NotificationType.CHANGED_LEVEL_ON_PROJECT,
                    admin,
                    project,
                    level,
                    null
                ), user,
                UpdateShareNotificationCallback(completion)
            )
        } else {
            completion(true)
        }
    }

    fun share(
        project: String,
        info: ShareProjectInfo,
        user: String,
        level: String,
        completion: (Boolean) -> Unit
    ) {
        val admin = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(false)

        val sharedInfoRaw = Cloud.UserProjectRaw.SharedInfo(
            info.name,
            info.company,
            null,
            null,
            null,
            null,
            null
        )

        val userProject = Cloud.UserProjectRaw(sharedInfoRaw)

        try {
            // A missing "sharedInfo" entry fails before any write. An exception from
            // dictionaryValue lands in the catch below and also reports false.
            val sharedUserProject = userProject.dictionaryValue()["sharedInfo"] ?: return completion(false)

            // Both paths go in one multi-location update, so the participant level and the user's
            // sharedInfo are written together or not at all.
            val updates = mapOf(
                "projectParticipants/$project/$user" to mapOf("level" to level),
                "users/$user/projects/$project/sharedInfo" to sharedUserProject
            )

            // The write is not awaited. The result passed to completion comes from the
            // notification step, or is true when no notification is sent.
            FirebaseDatabase.getInstance().reference.updateChildren(updates)

            // No notification is sent when the signed-in user shares with themselves.
            if (admin != user) {
                addNotification(
                    UserNotification(
                        NotificationType.SHARED_PROJECT,
                        admin,
                        project,
                        level,
                        null
                    ), user,
                    ShareNotificationCallback(completion)
                )
            } else {
                completion(true)
            }
        } catch (e: Exception) {
            completion(false)
        }
    }

    fun share(
        project: String,
        info: ShareProjectInfo,
        users: Array<String>,
        levels: Array<String>,
        completion: (Boolean) -> Unit
    ) {
        // A length mismatch fails before any write, so no user is partly shared.
        if (users.size != levels.size) {
            return completion(false)
        }

        var allSuccess = true

        val group = DispatchGroup()

        // enter() must come before each call so the group count is raised before any callback can
        // leave(). An empty users array completes with true.
        users.zip(levels) { user, level ->
            group.enter()
            share(project, info, user, level) { success ->
                if (!success) allSuccess = false
                group.leave()
            }
        }

        // The wait blocks, so it runs on a separate queue. Completion is therefore called on that
        // queue's thread, not the caller's.
        DispatchQueue("").async {
            group.wait()
            completion(allSuccess)
        }
    }

    fun share(
        project: String,
        info: ShareProjectInfo,
        users: Array<String>,
        level: String,
        completion: (Boolean) -> Unit
    ) {
        var allSuccess = true

        val group = DispatchGroup()

        users.forEach {
            group.enter()
            share(project, info, it, level) { success ->
                if (!success) allSuccess = false
                group.leave()
            }
        }

        DispatchQueue("").async {
            group.wait()
            completion(allSuccess)
        }
    }

    fun updateShare(
        project: String,
        users: Array<String>,
        levels: Array<String>,
        completion: (Boolean) -> Unit
    ) {
        if (users.size != levels.size) {
            return completion(false)
        }

        var allSuccess = true

        val group = DispatchGroup()

        users.zip(levels) { user, level ->
            group.enter()
            updateShare(project, user, level) { success ->
                if (!success) allSuccess = false
                group.leave()
            }
        }

        DispatchQueue("").async {
            group.wait()
            completion(allSuccess)
        }
    }

    fun unshare(project: String, user: String, completion: (Boolean) -> Unit) {
        val admin = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(false)

        // A null value deletes the path, so the participant entry and the user's project entry are
        // both removed in one update.
        val updates = mapOf(
            "projectParticipants/$project/$user" to null,
            "users/$user/projects/$project" to null
        )

        FirebaseDatabase.getInstance().reference.updateChildren(updates)

        if (admin != user) {
            addNotification(
                UserNotification(
                    NotificationType.UNSHARED_PROJECT,
                    admin,
                    project,
                    null,
                    null
                ), user,
                UnshareNotificationCallback(completion)
            )
        } else {
            completion(true)
        }
    }

    private fun setSynced(synced: Boolean, path: String) {
        println("Sync ${if (synced) "ON" else "OFF"} for $path")
        // keepSynced keeps the local cache for this path up to date while it is on, even with no
        // active listener.
        FirebaseDatabase.getInstance().getReference(path).keepSynced(synced)
    }

    /**
     * All six project paths are switched together, so any node read for a project stays in sync
     * offline.
     */
    fun setSyncedProject(synced: Boolean, project: String) {
        setSynced(synced, "projects/$project")
        setSynced(synced, "projectAdministrators/$project")
        setSynced(synced, "projectCloudIds/$project")
        setSynced(synced, "projectLogs/$project")
        setSynced(synced, "projectNotes/$project")
        setSynced(synced, "projectParticipants/$project")
    }

    fun setSyncedUser(synced: Boolean, user: String) {
        setSynced(synced, "users/$user")
        setSynced(synced, "userDeviceTokens/$user")
    }

    fun setSyncedCloudId(synced: Boolean, cloudId: String) {
        setSynced(synced, "comm/$cloudId")
    }

    fun addGroupUser(user: String, group: String, completion: (Boolean) -> Unit) {
        val currentUser = getCurrentUser() ?: return completion(false)

        val ref = FirebaseDatabase.getInstance().getReference("users").child(currentUser).child("groups").child(group).child("users")
        // Membership is stored as a key with an empty-string value, so adding the same user twice
        // leaves one entry.
        ref.updateChildren(mapOf(user to ""))
        completion(true)
    }

    fun addGroup(group: Group, user: String, completion: (Boolean) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("users").child(user).child("groups")
        // push().key creates a unique, time-ordered id on the client without a server round trip.
        val cloudId = ref.push().key ?: return completion(false)

        ref.updateChildren(mapOf(cloudId to mapOf("name" to group.name)))
        completion(true)
    }

    fun removeGroup(group: String, user: String, completion: (Boolean) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("users").child(user).child("groups").child(group)
        ref.removeValue()
        completion(true)
    }

    fun removeGroupUser(user: String, group: String, completion: (Boolean) -> Unit) {
        val currentUser = getCurrentUser() ?: return completion(false)

        val ref = FirebaseDatabase.getInstance().getReference("users").child(currentUser).child("groups").child(group).child("users").child(user)
        ref.removeValue()
        completion(true)
    }

    fun removeNotification(notification: String, user: String, completion: (Boolean) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("users").child(user).child("notifications").child(notification)
        ref.removeValue()
        completion(true)
    }

    fun addProject(project: CloudProject, userProject: CloudUserProject, completion: (Boolean) -> Unit) {
        val user = getCurrentUser() ?: return completion(false)

        // The project write happens in the callback after the public definition levels are
        // fetched.
        getPublicDefinitionLevels(AddProjectLevelsCallback(completion, user, project, userProject))
    }

    fun addLogForProject(project: String, type: LogType, info: LogInfo?, completion: (Boolean) -> Unit) {
        val user = getCurrentUser() ?: return completion(false)

        // The public user record is looked up first so the log entry can carry it. The write
        // happens in the callback.
        getPublicUser(user, AddLogForProjectCallback(info, user, type, project, completion))
    }
}
