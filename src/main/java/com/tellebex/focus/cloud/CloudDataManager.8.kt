package com.tellebex.focus.cloud

import com.tellebex.fusion.foundation.Date

// Nested data holder classes for user information, user projects, user snapshots and project snapshots.
class CloudDataManager {

    /**
     * Only the last five fields may be null, so readers must choose their own default for them.
     */
    data class UserInfo(
            var city: String,
            var state: String,
            var country: String,
            var company: String,
            var email: String,
            var firstName: String,
            var lastName: String,
            var occupation: String,
            var useMetric: Boolean,
            var useMilitaryTime: Boolean?,
            var lastProject: String?,
            var newSoftwareAlert: Boolean?,
            var lastLogin: Map<String, LastLogin>?,
            var receiveMarketingEmails: Boolean?,
    ) {

        data class LastLogin(
                var time: Date,
                var version: Int,
        )
    }

    data class UserProject(
            var key: String,
            var name: String,
            var company: String,
    )

    data class UserSnapshot(
            var key: String,
            var name: String,
            var company: String,
            var lastUsedSystemIndex: Int,
            var creation: Date?,
    )

    /**
     * All properties are vars used by the generated equals and hashCode, so changing one breaks
     * lookups where the instance is a hash key.
     */
    data class Snapshot(
            var name: String,
            var company: String,
            var project: CloudProject,
            var userProject: CloudUserProject,
    )

}
