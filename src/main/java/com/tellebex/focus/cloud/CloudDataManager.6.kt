package com.tellebex.focus.cloud

import com.tellebex.fusion.foundation.Date

object CloudDataManager {
    data class Log (
        var key: String,
        var time: Date,
        var type: Int,
        var author: String,
        var authorFirstName: String,
        var authorLastName: String,
        var info: LogInfo?)

    // Containing extra log info
    data class LogInfo (
        var deviceAddress: Int? = null,
        var deviceName: String? = null,
        var deviceType: Int? = null,
        var deviceTypeBefore: Int? = null,
        var deviceVersion: Int? = null,
        var deviceVersionBefore: Int? = null,
        var targetDevices: Array<Int>? = null)

    // Log types
    enum class LogType(val value: Int) {
        /**
         * fromInt resolves by these numbers, so changing one changes which type an existing Int
         * maps to.
         */
        DEVICE_APPLY(1),
        DEVICE_OVERRIDE(2),
        TEMPLATE_APPLY(3),
        DEVICE_REPROGRAM(4);
        companion object {
            /**
             * Built once, keyed by each entry's value; values must stay unique or associateBy
             * keeps only the last entry.
             */
            private val map = LogType.values().associateBy(LogType::value)
            /**
             * Returns null for any number with no matching entry, so callers must handle unknown
             * types.
             */
            fun fromInt(type: Int) = map[type]
        }
    }

    // Notes stored in cloud
    data class Note (
        var key: String,
        var time: Date,
        var author: String,
        var authorFirstName: String,
        var authorLastName: String,
        var title: String,
        var data: String)

    // Add note object
    data class AddNote (var title: String, var data: String)

    // Shared project info
    data class ShareProjectInfo(var name: String, var company: String)
}
