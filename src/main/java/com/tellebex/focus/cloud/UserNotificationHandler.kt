/*
 * Writes a notification into a target user's notifications once the sending user's public profile
 * has loaded. It fills an info map with the author's key and name. The notification type decides
 * whether the project and level keys are added. When a project is included, its display name is
 * looked up asynchronously, and a DispatchGroup holds back the database write until that lookup
 * has finished.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.wait

internal class UserNotificationHandler(
    private val completion: (Boolean) -> Unit,
    private val notification: CloudDataManager.UserNotification,
    private val userKey: String,
    private val notificationKey: String
) : Function1<CloudDataManager.PublicUser?, Unit> {

    override fun invoke(source: CloudDataManager.PublicUser?) {

        // Without the author's profile there is nothing to attribute the notification to, so
        // nothing is written.
        if (source == null) {
            // couldn't load source
            completion(false)
            return
        }

        val info = mutableMapOf<String, Any?>(
            "author" to source.key,
            "authorFirstName" to source.firstName,
            "authorLastName" to source.lastName
        )

        val requireLevel: Boolean
        val requireProject: Boolean

        // Shared and changed-level notifications carry both project and level. Unshare,
        // administration transfer and shared snapshot carry only the project. Every other type
        // carries neither.
        when (notification.type) {
            CloudDataManager.NotificationType.SHARED_PROJECT -> {
                requireLevel = true
                requireProject = true
            }
            CloudDataManager.NotificationType.CHANGED_LEVEL_ON_PROJECT -> {
                requireLevel = true
                requireProject = true
            }
            CloudDataManager.NotificationType.UNSHARED_PROJECT,
            CloudDataManager.NotificationType.TRANSFERRED_ADMINISTRATION_OF_PROJECT,
            CloudDataManager.NotificationType.SHARED_SNAPSHOT -> {
                requireLevel = false
                requireProject = true
            }
            else -> {
                requireLevel = false
                requireProject = false
            }
        }

        val group = DispatchGroup()

        if (requireProject) {
            // A null projectKey adds no project fields and never enters the group, so the write is
            // not held back.
            notification.projectKey?.let {
                // Falls back to the key until the project name is resolved
                info["project"] = it
                info["projectName"] = it
                group.enter()
                // If the lookup returns null, projectName keeps the raw key. leave() must run on
                // every callback path, or the wait below never returns.
                CloudDataManager.getName(it, source.key) { name ->
                    if (name != null) info["projectName"] = name
                    group.leave()
                }
            }
        }

        if (requireLevel) {
            notification.levelKey?.let { info["level"] = it }
        }

        notification.message?.let { info["message"] = it }

        // Waiting on a separate queue keeps the caller's thread from blocking while the name
        // lookup finishes.
        DispatchQueue("").async {
            group.wait()
            // The key is a full path, so updateChildren replaces only this one notification node,
            // and the server fills in the time.
            val map = mapOf(
                "users/$userKey/notifications/$notificationKey" to mapOf(
                    "type" to notification.type.value,
                    "time" to ServerValue.TIMESTAMP,
                    "info" to info
                )
            )
            FirebaseDatabase.getInstance().reference.updateChildren(map)
            completion(true)
        }

    }

}
