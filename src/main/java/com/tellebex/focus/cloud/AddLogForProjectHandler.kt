/*
 * Records a project log entry on behalf of a user, once that user's public profile has been
 * loaded. An instance is passed as the callback of a user lookup. It builds a Cloud.ProjectLogRaw
 * from the user, the current date and the optional device details, pushes it under a new key in
 * projectLogs/<project>, and reports the outcome through completion.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.FirebaseDatabase
import com.tellebex.fusion.foundation.Date

internal class AddLogForProjectHandler(
    private val logInfo: CloudDataManager.LogInfo?,
    private val userKey: String,
    private val type: CloudDataManager.LogType,
    private val project: String,
    private val completion: (Boolean) -> Unit
) : Function1<CloudDataManager.PublicUser?, Unit> {

    override fun invoke(user: CloudDataManager.PublicUser?) {

        // With no user profile, nothing is written and the caller gets false.
        if (user == null) {
            completion(false)
            return
        }

        val log = Cloud.ProjectLogRaw(
            userKey,
            user.firstName,
            user.lastName,
            Date(),
            type.value,
            logInfo?.let {
                    // Device entries are joined with spaces, so [3, 7] becomes "3 7"; a null
                    // targetDevices leaves this field null.
                    val devices = logInfo.targetDevices?.joinToString(" ") { device -> device.toString() }
                    Cloud.ProjectLogRaw.Info(
                        it.deviceAddress,
                        it.deviceName,
                        it.deviceType,
                        it.deviceTypeBefore,
                        it.deviceVersion,
                        it.deviceVersionBefore,
                        devices
                    )
            }
        )

        try {
            val reference = FirebaseDatabase.getInstance()
                .getReference("projectLogs").child(project).push()
            // push() created a fresh child key, so every call adds a new log entry rather than
            // replacing an earlier one.
            reference.setValue(log.dictionaryValue())
            completion(true)
        } catch (e: Exception) {
            completion(false)
        }

    }

}
