/*
 * Names the fields of a cloud data tree and mirrors that tree as nested Kotlin data classes that
 * hold the same fields in typed form. The companion object holds the string keys, grouped under
 * comments by the node they belong to. Many key values spell exactly the name of a property of the
 * matching Raw class, so a key constant and its property must be renamed together. Every Raw class
 * and each nested class implements Codable, and all timestamps use the imported Date type. The Raw
 * classes hold no logic: every field is a public var declared in the constructor, so any holder
 * can change it in place.
 */
package com.tellebex.focus.cloud

import com.tellebex.fusion.foundation.Date

/**
 * Cloud has no instance members of its own; it serves as a namespace, and its constants and nested
 * types are reached as Cloud.X without creating a Cloud.
 */
class Cloud {
    /**
     * Key values repeat across groups: "project" is CLAIMING_PROJECT_KEY, COMM_PROJECT_KEY and
     * USER_NOTIFICATION_INFO_PROJECT_KEY. A key therefore identifies a field only together with
     * its parent node, so choose the constant from the group of the node being read or written,
     * not by matching its text.
     */
    companion object {
        // General
        const val MINIMUM_PASSWORD_LENGTH = 8

        // Node names
        const val CLAIMING_KEY = "claiming"
        /**
         * Of the comm keys, only project and ncPulseTimestamp match properties of CommRaw;
         * version, lock, msgs and the message keys name fields that CommRaw does not carry.
         */
        const val COMM_KEY = "comm"
        const val PROJECTS_KEY = "projects"
        const val PROJECTCLOUDIDS_KEY = "projectCloudIds"
        const val PROJECTLOGS_KEY = "projectLogs"
        const val PROJECTNOTES_KEY = "projectNotes"
        const val PROJECTPARTICIPANTS_KEY = "projectParticipants"
        const val PROJECTADMINISTRATORS_KEY = "projectAdministrators"
        const val PUBLICDEFINITIONS_KEY = "publicDefinitions"
        const val PUBLICUSERS_KEY = "publicUsers"
        const val USERDEVICETOKENS_KEY = "userDeviceTokens"
        const val USERS_KEY = "users"

        // Claiming
        const val CLAIMING_CODE_KEY = "code"
        const val CLAIMING_PROJECT_KEY = "project"
        const val CLAIMING_TIME_KEY = "time"
        const val CLAIMING_TYPE_KEY = "type"
        const val CLAIMING_USER_KEY = "user"

        // Comm
        const val COMM_PROJECT_KEY = "project"
        const val COMM_VERSION_KEY = "version"
        /**
         * COMM_CLOUD_LOCK_KEY and COMM_CLOUD_MSG_LOCK_KEY both hold "lock" and differ only in the
         * node they are applied to.
         */
        const val COMM_CLOUD_LOCK_KEY = "lock"
        const val COMM_CLOUD_LOCK_PUBLICUSER_KEY = "publicUser"
        const val COMM_CLOUD_LOCK_KEEPALIVE_KEY = "keepAlive"
        const val COMM_CLOUD_NCPULSETIMESTAMP_KEY = "ncPulseTimestamp"
        const val COMM_CLOUD_MSGS_KEY = "msgs"
        const val COMM_CLOUD_MSG_ANSWER_KEY = "answer"
        const val COMM_CLOUD_MSG_LOCK_KEY = "lock"
        const val COMM_CLOUD_MSG_TIME_KEY = "time"
        const val COMM_CLOUD_MSG_QUESTION_KEY = "question"

        // Project
        const val PROJECT_CACHE_KEY = "cache"
        /**
         * "creation" appears here under cache and again as PROJECT_CONSTANTINFO_CREATION_KEY.
         * These match the two separate Date fields ProjectRaw.Cache.creation and
         * ProjectRaw.ConstantInfo.creation.
         */
        const val PROJECT_CACHE_CREATION_KEY = "creation"
        const val PROJECT_CACHE_SYSTEMCOUNT_KEY = "systemCount"
        const val PROJECT_CACHE_DEVICECOUNT_KEY = "deviceCount"
        const val PROJECT_CACHE_LASTMODIFICATION_KEY = "lastModification"
        const val PROJECT_CACHE_LOCATION_KEY = "location"
        const val PROJECT_CONSTANTINFO_KEY = "constantInfo"
        const val PROJECT_CONSTANTINFO_CREATION_KEY = "creation"
        const val PROJECT_DEVICES_KEY = "devices"
        /**
         * Six constants hold "prlFragment": this one and the schedule, calendar, device, alarm and
         * datalog keys under networkController. Each maps to the prlFragment String of the
         * matching ProjectRaw class.
         */
        const val PROJECT_DEVICE_PRLFRAGMENT_KEY = "prlFragment"
        const val PROJECT_DEVICE_TYPE_KEY = "type"
        const val PROJECT_INFO_KEY = "info"
        const val PROJECT_INFO_SAVEDVERSION_KEY = "savedVersion"
        const val PROJECT_INFO_BACKGROUND_KEY = "background"
        const val PROJECT_INFO_BACKGROUND_FILENAME_KEY = "fileName"
        const val PROJECT_INFO_BACKGROUND_ENDPOINT_KEY = "endPoint"
        /**
         * The keys "x" and "y" occur both under the background endPoint and under a system's
         * netViewPos, and both pairs are Ints in ProjectRaw.
         */
        const val PROJECT_INFO_BACKGROUND_ENDPOINT_X_KEY = "x"
        const val PROJECT_INFO_BACKGROUND_ENDPOINT_Y_KEY = "y"
        const val PROJECT_INFO_IP1_KEY = "ip1"
        const val PROJECT_INFO_IP2_KEY = "ip2"
        /**
         * Project info and project cache each have a location key with the same text, and both
         * properties are typed ProjectRaw.Location.
         */
        const val PROJECT_INFO_LOCATION_KEY = "location"
        const val PROJECT_INFO_LOCATION_STREET_KEY = "street"
        const val PROJECT_INFO_LOCATION_CITY_KEY = "city"
        const val PROJECT_INFO_LOCATION_STATE_KEY = "state"
        const val PROJECT_INFO_LOCATION_COUNTRY_KEY = "country"
        const val PROJECT_INFO_LOCATION_COORDINATES_KEY = "coordinates"
        const val PROJECT_INFO_SERIALCOMSETTINGS_KEY = "serialComSettings"
        const val PROJECT_INFO_SERIALCOMSETTINGS_BAUDRATE_KEY = "baudRate"
        const val PROJECT_INFO_SERIALCOMSETTINGS_PARITY_KEY = "parity"
        const val PROJECT_INFO_SERIALCOMSETTINGS_STOPBITS_KEY = "stopBits"
        const val PROJECT_INFO_SERIALCOMSETTINGS_TELNO_KEY = "telNo"
        const val PROJECT_ISDELETED_KEY = "isDeleted"
        const val PROJECT_NETWORKCONTROLLER_KEY = "networkController"
        const val PROJECT_NETWORKCONTROLLER_ADDRESS_KEY = "address"
        const val PROJECT_NETWORKCONTROLLER_SCHEDULES_KEY = "schedules"
        const val PROJECT_NETWORKCONTROLLER_SCHEDULE_NAME_KEY = "name"
        const val PROJECT_NETWORKCONTROLLER_SCHEDULE_PRLFRAGMENT_KEY = "prlFragment"
        const val PROJECT_NETWORKCONTROLLER_CALENDARS_KEY = "calendars"
        const val PROJECT_NETWORKCONTROLLER_CALENDAR_NAME_KEY = "name"
        const val PROJECT_NETWORKCONTROLLER_CALENDAR_PRLFRAGMENT_KEY = "prlFragment"
        const val PROJECT_NETWORKCONTROLLER_DEVICES_KEY = "devices"
        const val PROJECT_NETWORKCONTROLLER_DEVICE_PRLFRAGMENT_KEY = "prlFragment"
        const val PROJECT_NETWORKCONTROLLER_ALARMS_KEY = "alarms"
        const val PROJECT_NETWORKCONTROLLER_ALARM_PRLFRAGMENT_KEY = "prlFragment"
        const val PROJECT_NETWORKCONTROLLER_DATALOGS_KEY = "datalogs"
        const val PROJECT_NETWORKCONTROLLER_DATALOG_PRLFRAGMENT_KEY = "prlFragment"
        const val PROJECT_NETWORKCONTROLLER_EMAILS_KEY = "emails"
        /**
         * systems and systemOrder are siblings under a project. In ProjectRaw, systems is a map
         * keyed by String and systemOrder is a nullable array of String.
         */
        const val PROJECT_SYSTEMS_KEY = "systems"
        const val PROJECT_SYSTEM_NAME_KEY = "name"
        const val PROJECT_SYSTEM_SLAVES_KEY = "slaves"
        const val PROJECT_SYSTEM_MASTER_KEY = "master"
        const val PROJECT_SYSTEM_NETVIEWPOS_KEY = "netViewPos"
        const val PROJECT_SYSTEM_NETVIEWPOS_X_KEY = "x"
        const val PROJECT_SYSTEM_NETVIEWPOS_Y_KEY = "y"
        const val PROJECT_SYSTEM_BACKGROUND_KEY = "background"
        const val PROJECT_SYSTEM_VIEWSIZE_KEY = "viewSize"
        const val PROJECT_SYSTEM_VIEWSIZE_WIDTH_KEY = "width"
        const val PROJECT_SYSTEM_VIEWSIZE_HEIGHT_KEY = "height"
        const val PROJECT_SYSTEMORDER_KEY = "systemOrder"

        // PublicDefinitions
        const val PUBLICDEFINITIONS_LEVELS_KEY = "levels"
        const val PUBLICDEFINITIONS_LEVELORDER_KEY = "levelOrder"
        const val PUBLICDEFINITIONS_COUNTRIES_KEY = "countries"
        const val PUBLICDEFINITIONS_STATES_KEY = "states"
        const val PUBLICDEFINITIONS_OCCUPATIONS_KEY = "occupations"
        // PublicUser
        const val PUBLICUSER_COMPANY_KEY = "company"
        const val PUBLICUSER_FIRSTNAME_KEY = "firstName"
        const val PUBLICUSER_LASTNAME_KEY = "lastName"
        const val PUBLICUSER_EMAIL_KEY = "email"

        // ProjectParticipant
        const val PROJECTPARTICIPANT_LEVEL_KEY = "level"

        // UserDeviceTokens
        const val USERDEVICETOKENS_DATE_KEY = "date"

        // User
        const val USER_INFO_KEY = "info"
        /**
         * groups, projects and snapshots are all String-keyed maps in UserRaw, and each may be
         * null.
         */
        const val USER_GROUPS_KEY = "groups"
        const val USER_PROJECTS_KEY = "projects"
        const val USER_SNAPSHOTS_KEY = "snapshots"

        // UserGroup
        const val USER_GROUP_NAME_KEY = "name"
        const val USER_GROUP_USERS_KEY = "users"

        // UserInfo
        const val USER_INFO_FIRSTNAME_KEY = "firstName"
        const val USER_INFO_LASTNAME_KEY = "lastName"
        const val USER_INFO_EMAIL_KEY = "email"
        const val USER_INFO_COMPANY_KEY = "company"
        const val USER_INFO_COUNTRY_KEY = "country"
        const val USER_INFO_STATE_KEY = "state"
        const val USER_INFO_CITY_KEY = "city"
        const val USER_INFO_OCCUPATION_KEY = "occupation"
        const val USER_INFO_USEMETRIC_KEY = "useMetric"
        /**
         * Neither UserInfoRaw nor UserRaw has a property with this name. NotificationRaw has the
         * fields named by the USER_NOTIFICATION keys below.
         */
        const val USER_NOTIFICATIONS_KEY = "notifications"

        // UserNotification
        const val USER_NOTIFICATION_TIME_KEY = "time"
        const val USER_NOTIFICATION_TYPE_KEY = "type"
        const val USER_NOTIFICATION_INFO_KEY = "info"
        const val USER_NOTIFICATION_INFO_AUTHOR_KEY = "author"
        /**
         * The author's first and last names are stored flat beside the author value, the same
         * layout ProjectLogRaw and ProjectNoteRaw use.
         */
        const val USER_NOTIFICATION_INFO_AUTHOR_FIRSTNAME_KEY = "authorFirstName"
        const val USER_NOTIFICATION_INFO_AUTHOR_LASTNAME_KEY = "authorLastName"
        const val USER_NOTIFICATION_INFO_PROJECT_KEY = "project"
        const val USER_NOTIFICATION_INFO_PROJECTNAME_KEY = "projectName"
        const val USER_NOTIFICATION_INFO_LEVEL_KEY = "level"
        const val USER_NOTIFICATION_INFO_MESSAGE_KEY = "message"

        // UserProject
        const val USER_PROJECT_SHAREDINFO_KEY = "sharedInfo"
        const val USER_PROJECT_NAME_KEY = "name"
        const val USER_PROJECT_COMPANY_KEY = "company"
        const val USER_PROJECT_LASTACCESS_KEY = "lastAccess"
        /**
         * lastUsedSystemIndex is nullable in UserProjectRaw.SharedInfo but a non-null Int in
         * UserSnapshotRaw.Info, so copying one into the other needs a value to use when it is
         * null.
         */
        const val USER_PROJECT_LASTUSEDSYSTEMINDEX_KEY = "lastUsedSystemIndex"
        const val USER_PROJECT_PUSHNOTIFICATIONSALLOWED_KEY = "pushNotificationsAllowed"

        // UserSnapshot
        const val USER_SNAPSHOT_INFO_KEY = "info"
        const val USER_SNAPSHOT_INFO_NAME_KEY = "name"
        const val USER_SNAPSHOT_INFO_LASTUSEDSYSTEMINDEX_KEY = "lastUsedSystemIndex"
        const val USER_SNAPSHOT_INFO_COMPANY_KEY = "company"
        const val USER_SNAPSHOT_CONSTANTINFO_KEY = "constantInfo"
        const val USER_SNAPSHOT_CONSTANTINFO_CREATION_KEY = "creation"
        /**
         * projectCopy is a whole ProjectRaw, so a snapshot carries every project field grouped
         * above.
         */
        const val USER_SNAPSHOT_PROJECTCOPY_KEY = "projectCopy"
        /**
         * The snapshot property is named sharedInfoCopy, so it matches
         * USER_SNAPSHOT_SHAREDINFOCOPY_KEY rather than this key.
         */
        const val USER_SNAPSHOT_SHAREDINFO_KEY = "sharedInfo"
        const val USER_SNAPSHOT_SHAREDINFOCOPY_KEY = "sharedInfoCopy"
    }

    /**
     * Root raw types
     */

    // Claiming
    data class ClaimingRaw(
        var time: Date,
        var user: String,
        var type: Int,
        var code: String,
        var project: String
    ): Codable

    // Comm
    data class CommRaw(
        var project: String?,
        var ncPulseTimestamp: Date
    ): Codable

    // Project
    data class ProjectRaw(
        var cache: Cache,
        var constantInfo: ConstantInfo,
        var info: Info,
        var networkController: NetworkController?,
        var systems: Map<String, System>,
        var systemOrder: Array<String>?,
        var isDeleted: Boolean?
    ): Codable {
        /**
         * systemCount and deviceCount are plain Ints stored beside the collections they count.
         * Nothing in this class keeps them equal to the size of systems or of any devices
         * collection.
         */
        data class Cache(
            var location: Location,
            var systemCount: Int,
            var deviceCount: Int,
            var lastModification: Date,
            var creation: Date
        ): Codable

        data class ConstantInfo(
            var creation: Date
        ): Codable

        /**
         * background may be null, while location and serialComSettings must always be present. ip1
         * and ip2 are plain Strings, and no format is enforced here.
         */
        data class Info(
            var background: Background?,
            var ip1: String,
            var ip2: String,
            var location: Location,
            var savedVersion: Int,
            var serialComSettings: SerialComSettings
        ): Codable {
            /**
             * This is not the same type as UserProjectRaw.SharedInfo.SerialComSettings, which
             * holds pollDelay, refreshRate, retries and timeout. Code that uses both must qualify
             * the name.
             */
            data class SerialComSettings(
                var baudRate: Int,
                var parity: Int,
                var stopBits: Int,
                var telNo: String
            ): Codable
        }

        /**
         * Every list here is nullable except emails, which is a non-null array of String.
         */
        data class NetworkController(
            var address: Int,
            var schedules: Array<Schedule>?,
            var calendars: Array<Calendar>?,
            var devices: Array<Device>?,
            var alarms: Array<Alarm>?,
            var datalogs: Array<Datalog>?,
            var emails: Array<String>
        ): Codable {
            data class Schedule(
                var name: String,
                var prlFragment: String
            ): Codable

            data class Calendar(
                var name: String,
                var prlFragment: String
            ): Codable

            /**
             * This is a different type from ProjectRaw.Device, which adds an Int type field beside
             * prlFragment.
             */
            data class Device(
                var prlFragment: String
            ): Codable

            data class Alarm(
                var prlFragment: String
            ): Codable

            data class Datalog(
                var prlFragment: String
            ): Codable
        }

        /**
         * master is a nullable Int and slaves a nullable Int array. This class does not relate
         * them to each other or to any device collection.
         */
        data class System(
            var background: Background?,
            var master: Int?,
            var name: String,
            var netViewPos: NetViewPos,
            var viewSize: ViewSize?,
            var slaves: Array<Int>?
        ): Codable {
            data class NetViewPos(
                var x: Int,
                var y: Int
            ): Codable

            data class ViewSize(
                var width: Int,
                var height: Int
            ): Codable
        }

        /**
         * ProjectDevicesRaw and ProjectDevicesArrayRaw both hold this element type.
         */
        data class Device(
            var type: Int,
            var prlFragment: String
        ): Codable

        /**
         * coordinates is a nullable Double array whose length the type does not fix. The equals
         * and hashCode that Kotlin generates for data classes compare Array fields by reference.
         * Two Locations with equal coordinate contents but separate arrays are therefore not
         * equal, and the same applies to every Array field in these classes.
         */
        data class Location(
            var street: String,
            var city: String,
            var state: String,
            var country: String,
            var coordinates: Array<Double>?
        ): Codable

        /**
         * Background is shared by ProjectRaw.Info and ProjectRaw.System.
         */
        data class Background(
            var fileName: String,
            var endPoint: EndPoint
        ): Codable {
            data class EndPoint(
                var x: Int,
                var y: Int
            ): Codable
        }
    }

    /**
     * This class holds the devices field as a map keyed by Int.
     */
    data class ProjectDevicesRaw(
        var devices: Map<Int, ProjectRaw.Device>?
    ): Codable
    /**
     * This class holds the same element type as an ordered array. Array indices run from 0, but
     * map keys are whatever Ints were stored. For example, keys {1, 3} become indices 0 and 1, so
     * converting between the two forms must not assume that an index equals a key.
     */
    data class ProjectDevicesArrayRaw(
        var devices: Array<ProjectRaw.Device>?
    ): Codable

    // ProjectLog
    data class ProjectLogRaw(
        var author: String,
        var authorFirstName: String,
        var authorLastName: String,
        var time: Date,
        var type: Int?,
        var info: Info?
    ): Codable {
        /**
         * Every field is nullable, so a log entry may carry any subset of them. The Before fields
         * sit beside the current type and version.
         */
        data class Info(
            var deviceAddress: Int?,
            var deviceName: String?,
            var deviceType: Int?,
            var deviceTypeBefore: Int?,
            var deviceVersion: Int?,
            var deviceVersionBefore: Int?,
            var targetDevices: String?
        ): Codable
    }

    // ProjectNote
    data class ProjectNoteRaw(
        var author: String,
        var authorFirstName: String,
        var authorLastName: String,
        var time: Date,
        var title: String,
        var data: String
    ): Codable

    // ProjectParticipants
    data class ProjectParticipantRaw(
        var level: String
    ): Codable

    // PublicUser
    data class PublicUserRaw(
        var company: String,
        var firstName: String,
        var lastName: String,
        var email: String
    ): Codable

    // User
    data class UserRaw(
        var info: UserInfoRaw,
        var groups: Map<String, UserGroupRaw>?,
        var projects: Map<String, UserProjectRaw>?,
        var snapshots: Map<String, UserSnapshotRaw>?
    ): Codable

    /**
     * users is a nullable map from String to String.
     */
    data class UserGroupRaw(
        var name: String,
        var users: Map<String, String>?
    ): Codable

    /**
     * type is a required Int here, whereas ProjectLogRaw.type is nullable.
     */
    data class NotificationRaw(
        var time: Date,
        var type: Int,
        var info: Info
    ): Codable {
        /**
         * project and projectName are required, while level and message may be null.
         */
        data class Info(
            var author: String,
            var authorFirstName: String,
            var authorLastName: String,
            var project: String,
            var projectName: String,
            var level: String?,
            var message: String?
        ): Codable
    }

    /**
     * The first nine fields, city through useMetric, are required. Every field after useMetric is
     * nullable.
     */
    data class UserInfoRaw(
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
        var receiveMarketingEmails: Boolean?
    ): Codable {
        /**
         * Each entry in lastLogin pairs a Date with an Int version and is keyed by String.
         */
        data class LastLogin(
            var time: Date,
            var version: Int
        ): Codable
    }

    data class UserProjectRaw(
        var sharedInfo: SharedInfo
    ): Codable {
        /**
         * Only name and company are required; every other field may be null.
         */
        data class SharedInfo(
            var name: String,
            var company: String,
            var lastAccess: Date?,
            var compareMode: Int?,
            var lastUsedSystemIndex: Int?,
            var serialComSettings: SerialComSettings?,
            var pushNotificationsAllowed: Boolean?
        ): Codable {
            /**
             * These four Ints carry no unit in their type.
             */
            data class SerialComSettings(
                var pollDelay: Int,
                var refreshRate: Int,
                var retries: Int,
                var timeout: Int
            ): Codable
        }
    }

    /**
     * A snapshot pairs its own info and creation date with copies of the user's shared project
     * info and of the whole project.
     */
    data class UserSnapshotRaw(
        var info: Info,
        var constantInfo: ConstantInfo,
        var sharedInfoCopy: UserProjectRaw.SharedInfo,
        var projectCopy: ProjectRaw
    ): Codable {
        data class Info(
            var name: String,
            var lastUsedSystemIndex: Int,
            var company: String
        ): Codable

        /**
         * ConstantInfo has the same single field as ProjectRaw.ConstantInfo but is a distinct
         * type, so one cannot be passed where the other is expected.
         */
        data class ConstantInfo(
            var creation: Date
        ): Codable
    }
}
