package com.tellebex.focus.cloud

import com.google.firebase.auth.FirebaseAuth

class CloudDataManager {

    /* Project & system-related datatypes */

    class CloudProject {
        data class Pos(
                var x: Int,
                var y: Int
        )

        data class Background(
                var fileName: String,
                var endPoint: Pos
        )

        /**
         * The generated equals compares slaves by array reference, not by contents.
         */
        data class System(
                var key: String?,
                var background: Background?,
                var master: Int?,
                var name: String,
                var netViewPos: Pos,
                var viewSize: Size?,
                var slaves: Array<Int>
        ) {
            data class Size(
                    var width: Int,
                    var height: Int
            )
        }

        private var background: Background? = null
    }

    object GetPublicUsersOptions {
        const val EXCLUDE_SELF = 1    // Don't return self in public users list
    }

    /* Private user datatypes */

    data class CloudUserProject(
            var name: String,
            var company: String,
            var compareMode: Int?,
            var lastUsedSystemIndex: Int?,
            var serialComSettings: SerialComSettings?,
            var pushNotificationsAllowed: Boolean
    ) {
        /**
         * The placeholders only satisfy the primary constructor; every field is then overwritten
         * from raw.sharedInfo.
         */
        constructor(raw: Cloud.UserProjectRaw) : this(
                name = "",
                company = "",
                compareMode = null,
                lastUsedSystemIndex = null,
                serialComSettings = null,
                pushNotificationsAllowed = false
        ) {
            name = raw.sharedInfo.name
            company = raw.sharedInfo.company
            compareMode = raw.sharedInfo.compareMode
            lastUsedSystemIndex = raw.sharedInfo.lastUsedSystemIndex
            // Absent settings stay null; present ones are copied field by field into this class's
            // own type.
            serialComSettings = raw.sharedInfo.serialComSettings?.let {
                SerialComSettings(
                        it.pollDelay,
                        it.refreshRate,
                        it.retries,
                        it.timeout
                )
            }
            // A missing flag in the raw record is read as false, never null.
            pushNotificationsAllowed = raw.sharedInfo.pushNotificationsAllowed ?: false
        }

        data class SerialComSettings(
                var pollDelay: Int,
                var refreshRate: Int,
                var retries: Int,
                var timeout: Int
        )
    }

    class AuthStateDidChangeListenerHandle {
        internal var authStateListener: FirebaseAuth.AuthStateListener

        /**
         * Internal, so only this module can create a handle or read its listener.
         */
        internal constructor(authStateListener: FirebaseAuth.AuthStateListener) {
            this.authStateListener = authStateListener
        }
    }

    /**
     * Sealed, so a when over CloudError subtypes can be exhaustive.
     */
    sealed class CloudError : Error() {
        class Timeout : CloudError()
    }
}
