package com.tellebex.focus.cloud

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.MutableData
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * As a Kotlin object, this initializes on first access, so the first caller enables persistence
 * and registers the auth listener for the whole process.
 */
object CloudDataManager {

    private const val LANG_EN: String = "EN"
    private const val LANG_FR: String = "FR"

    private val TRANSACTION_TIMEOUT: com.tellebex.fusion.dispatch.DispatchTimeInterval =
        com.tellebex.fusion.dispatch.DispatchTimeInterval.SECONDS(2)
    private val TRANSACTION_LEEWAY: com.tellebex.fusion.dispatch.DispatchTimeInterval =
        com.tellebex.fusion.dispatch.DispatchTimeInterval.MILLISECONDS(0)

    /**
     * These wrappers pair a reference with its listener so the same listener can be removed from
     * that reference later.
     */
    class ChildEventListenerWrapper(
        query: com.google.firebase.database.DatabaseReference,
        handle: com.google.firebase.database.ChildEventListener,
    ) : ObserverWrapper<com.google.firebase.database.ChildEventListener>(query = query, handle = handle)
    class ValueEventListenerWrapper(
        query: com.google.firebase.database.DatabaseReference,
        handle: com.google.firebase.database.ValueEventListener,
    ) : ObserverWrapper<com.google.firebase.database.ValueEventListener>(query = query, handle = handle)

    /**
     * This keeps the Firebase listener built around the caller's lambda; removal needs that same
     * instance.
     */
    class AuthStateDidChangeListenerHandle(
        internal var authStateListener: com.google.firebase.auth.FirebaseAuth.AuthStateListener,
    )

    /* Auth */

    private val listenerHandle: com.google.firebase.auth.FirebaseAuth.AuthStateListener

    private var lastUser: String? = null
    private var useMetricObserver: ValueEventListenerWrapper? = null
    /**
     * Null means no stored preference, and in that case useMetric uses the locale.
     */
    private var innerUseMetric: Boolean? = null

    // Without a stored preference, only the US, Myanmar and Liberia default to imperial units
    val useMetric: Boolean
        get() {
            // A stored false still wins over the locale, because only null falls through the elvis
            // operator.
            return this.innerUseMetric ?: !arrayOf("US", "MM", "LR").contains(Locale.getDefault().country.uppercase(Locale.getDefault()))
        }

    private var queries: MutableMap<com.google.firebase.database.ChildEventListener, ChildEventListenerWrapper>

    init {
        // Firebase only accepts setPersistenceEnabled before any other use of the database
        // instance, so this has to run before setSynced and before any getReference call.
        com.google.firebase.database.FirebaseDatabase.getInstance().setPersistenceEnabled(true)

        this.setSynced(true, "publicDefinitions")
        this.setSynced(true, "publicUsers")

        // Each auth change first turns off sync for the previous uid, then turns it on for the new
        // one, so at most one user's data stays synced.
        this.listenerHandle = com.google.firebase.auth.FirebaseAuth.AuthStateListener { auth ->
            this.lastUser?.let { user ->
                this.setSyncedUser(false, user)
                // This is cleared before the new user is read, so a sign-out leaves no uid behind
                // to unsync twice.
                this.lastUser = null
            }

            auth.currentUser?.let { user ->
                this.lastUser = user.uid
                this.setSyncedUser(true, user.uid)

                this.useMetricObserver?.let { observer ->
                    observer.query.removeEventListener(observer.handle)
                    this.innerUseMetric = null
                }

                this.useMetricObserver =
                    com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users").child(user.uid)
                        .child("info").child("useMetric")
                        .let { query ->
                            ValueEventListenerWrapper(
                                query = query,
                                handle = query.addValueEventListener(object :
                                                                         com.google.firebase.database.ValueEventListener {

                                    override fun onDataChange(p0: com.google.firebase.database.DataSnapshot) {
                                        // Values that are not Boolean, including a missing node,
                                        // are ignored, and the last known preference stays in
                                        // place.
                                        p0.value.let { v ->
                                            if (v is Boolean) {
                                                this@CloudDataManager.innerUseMetric = v
                                            }
                                        }
                                    }

                                    // On cancellation the preference is dropped, so useMetric
                                    // falls back to the locale rule.
                                    override fun onCancelled(p0: com.google.firebase.database.DatabaseError) {
                                        this@CloudDataManager.useMetricObserver = null
                                        this@CloudDataManager.innerUseMetric = null
                                    }

                                }),
                            )
                        }
            } ?: run {
                // The listener is removed with the exact instance that was registered, which is
                // the reason the wrapper keeps both the query and the handle.
                this.useMetricObserver?.let { observer ->
                    observer.query.removeEventListener(observer.handle)
                    this.useMetricObserver = null
                }
                this.innerUseMetric = null

                // Leaving here on sign-out keeps the device-token step below from running while
                // currentUser is null, where its !! would throw.
                return@AuthStateListener
            }

            // This reads the signed-in user again when the callback fires, not the user captured
            // above.
            this.getDeviceToken { deviceToken ->
                val currentUid = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.uid
                    ?: return@getDeviceToken
                this.setSyncedUser(
                    true,
                    user = currentUid,
                )
                // The push token is registered for the user who just signed in.
                DeviceTokenUpdater(deviceToken)
            }
        }
        // FirebaseAuth also calls a listener once when it is registered, so the current user gets
        // synced without waiting for a change.
        com.google.firebase.auth.FirebaseAuth.getInstance().addAuthStateListener(this.listenerHandle)

        this.queries = mutableMapOf()
    }

    /**
     * The user passed on is whatever auth.currentUser is when the callback fires, so it is null
     * after a sign-out.
     */
    fun addAuthStateDidChangeListener(listener: (auth: com.google.firebase.auth.FirebaseAuth, user: com.google.firebase.auth.FirebaseUser?) -> Unit): AuthStateDidChangeListenerHandle {
        val handle = com.google.firebase.auth.FirebaseAuth.AuthStateListener { auth -> listener(auth, auth.currentUser) }
        com.google.firebase.auth.FirebaseAuth.getInstance().addAuthStateListener(handle)

        return AuthStateDidChangeListenerHandle(authStateListener = handle)
    }

    fun removeAuthStateDidChangeListener(handle: AuthStateDidChangeListenerHandle) {
        com.google.firebase.auth.FirebaseAuth.getInstance().removeAuthStateListener(handle.authStateListener)
    }

    fun databaseReference(path: String): com.google.firebase.database.DatabaseReference {
        return com.google.firebase.database.FirebaseDatabase.getInstance().getReference(path)
    }

    /* Auth */

    @get:JvmName("authCurrentUserValue")
    val authCurrentUser: com.google.firebase.auth.FirebaseUser?
        get() = this.getAuthCurrentUser()

    fun getAuthCurrentUser(): com.google.firebase.auth.FirebaseUser? {
        return com.google.firebase.auth.FirebaseAuth.getInstance().currentUser
    }

    /**
     * The completion runs exactly once and gets null when no one is signed in, when the request
     * fails, or when the result has no token.
     */
    fun authCurrentUserGetIdToken(forceRefresh: Boolean, completion: (String?) -> Unit) {
        this.getAuthCurrentUser()?.let { user ->
            user.getIdToken(forceRefresh).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    completion(task.result?.token)
                } else {
                    completion(null)
                }
            }
        } ?: completion(null)
    }

    /**
     * A successful task with no result gives (null, null), so callers cannot treat a null
     * exception as meaning they are signed in.
     */
    fun authSignIn(
        email: String,
        password: String,
        completion: (com.google.firebase.auth.FirebaseUser?, java.lang.Exception?) -> Unit
    ) {
        com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.let { result ->
                        completion(result.user, null)
                    } ?: run {
                        completion(null, null)
                    }
                } else {
                    completion(null, task.exception)
                }
            }
    }

    /**
     * Sync for the current uid is turned off before signOut, while currentUser is still set, and
     * signOut waits for the device-token callback.
     */
    fun authSignOut() {
        this.getDeviceToken { deviceToken ->
            com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.let { current ->
                this.setSyncedUser(false, user = current.uid)
            }

            // The device token is removed before signing out, while the uid is still known.
            SignOutCallback(deviceToken)
        }
    }

    /**
     * A failed task and a missing result both give null, and the exception is not passed on.
     */
    fun authCreateUser(email: String, password: String, completion: (com.google.firebase.auth.AuthResult?) -> Unit) {
        com.google.firebase.auth.FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.let { result ->
                        completion(result)
                    } ?: run {
                        completion(null)
                    }
                } else {
                    completion(null)
                }
            }
    }

    fun authSendPasswordReset(email: String, completion: (Boolean) -> Unit) {
        com.google.firebase.auth.FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener { task ->
            completion(task.isSuccessful)
        }
    }

    /* Auth/User */

    fun emailAuthProviderCredential(email: String, password: String): com.google.firebase.auth.AuthCredential {
        return com.google.firebase.auth.EmailAuthProvider.getCredential(email, password)
    }

    fun userReauthenticate(user: com.google.firebase.auth.FirebaseUser, credential: com.google.firebase.auth.AuthCredential, completion: (Boolean) -> Unit) {
        user.reauthenticate(credential).addOnCompleteListener { task ->
            completion(task.isSuccessful)
        }
    }

    fun userUpdateEmail(user: com.google.firebase.auth.FirebaseUser, email: String, completion: (Boolean) -> Unit) {
        user.updateEmail(email).addOnCompleteListener { task ->
            completion(task.isSuccessful)
        }
    }

    fun userUpdatePassword(user: com.google.firebase.auth.FirebaseUser, password: String, completion: (Boolean) -> Unit) {
        user.updatePassword(password).addOnCompleteListener { task ->
            completion(task.isSuccessful)
        }
    }

    /*
    * Deleting a user is a sensitive operation that requires recent sign-in.
    * If the user has not recently signed in, reauthenticate with userReauthenticate before calling this method.
    */
    fun userDelete(user: com.google.firebase.auth.FirebaseUser, completion: (Boolean) -> Unit) {
        user.delete().addOnCompleteListener { task ->
            completion(task.isSuccessful)
        }
    }

    /**
     * This only deletes data belonging to the signed-in user. Any other uid gets false and nothing
     * is written.
     */
    fun deleteUser(user: String, completion: (Boolean) -> Unit) {
        val uid = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.uid

        if ((uid == null) || (uid != user)) {
            completion(false)
            return
        }

        // One multi-path update with null values removes both nodes together. The auth account
        // itself stays; userDelete removes that.
        com.google.firebase.database.FirebaseDatabase.getInstance().reference.updateChildren(mapOf(
            "publicUsers/${uid}" to null,
            "users/${uid}" to null,
        ))

        // This reports true once the update has been queued, not after the server has confirmed
        // it.
        completion(true)
    }

    /**
     * Emails are compared ignoring case, and the first match wins.
     */
    fun getPublicUserWithEmail(email: String, completion: (PublicUser?) -> Unit) {
        this.getPublicUsers(GetPublicUsersOptions.EXCLUDE_SELF, PublicUserWithEmailCallback(completion, email))
    }

    fun getPublicUser(publicUser: String, completion: (PublicUser?) -> Unit) {
        // Conversion errors, a missing node and a cancelled read all end as null.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("publicUsers").child(publicUser)
            .addListenerForSingleValueEvent(PublicUserListener(completion))
    }

    /**
     * The User carries the keys, names and companies of the user's projects.
     */
    fun getUser(user: String, completion: (User?) -> Unit) {
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users").child(user)
            .addListenerForSingleValueEvent(UserFetchListener(completion))
    }

    /**
     * A missing info node, a cancelled read, and a parse failure all produce null.
     */
    fun getInfo(user: String, completion: (UserInfo?) -> Unit) {
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users").child(user).child("info")
            .addListenerForSingleValueEvent(GetInfoListener { info ->
                info?.uid = user
                completion(info)
            })
    }

    /**
     * The same read as getInfo, reported with a success flag.
     */
    fun getUserInfo(user: String, completion: (Boolean, UserInfo?) -> Unit) {
        this.getInfo(user) { info -> completion(info != null, info) }
    }

    /**
     * With no signed-in user, this fails without writing anything.
     */
    fun addUser(info: UserInfo, completion: (Boolean) -> Unit) {
        this.getCurrentUser()?.let { user ->
            try {
                // lastLogin is not taken from info here. A new record always starts with it set to
                // null.
                val userInfo = Cloud.UserInfoRaw(
                    state = info.state,
                    city = info.city,
                    country = info.country,
                    company = info.company,
                    email = info.email,
                    occupation = info.occupation,
                    firstName = info.firstName,
                    lastName = info.lastName,
                    useMetric = info.useMetric,
                    useMilitaryTime = info.useMilitaryTime,
                    lastProject = info.lastProject,
                    newSoftwareAlert = info.newSoftwareAlert,
                    lastLogin = null,
                    receiveMarketingEmails = info.receiveMarketingEmails,
                )

                val publicUser = Cloud.PublicUserRaw(
                    company = info.company,
                    firstName = info.firstName,
                    lastName = info.lastName,
                    email = info.email,
                )

                // The private info and the public profile are written in one update, so they stay
                // consistent with each other.
                com.google.firebase.database.FirebaseDatabase.getInstance().reference.updateChildren(mapOf(
                    "users/${user}/info" to userInfo.dictionaryValue(),
                    "publicUsers/${user}" to publicUser.dictionaryValue(),
                ))
                // True means the update was queued, not that the server accepted it.
                completion(true)
            } catch (_: Exception) {
                completion(false)
            }
        } ?: completion(false)
    }

    /**
     * Only the signed-in user can update their own info. A mismatched uid gives false.
     */
    fun updateInfo(info: UserInfo, user: String, completion: (Boolean) -> Unit) {
        val uid = this.getCurrentUser() ?: run {
            completion(false)
            return
        }
        if (user != uid) {
            completion(false)
            return
        }

        try {
            // Unlike addUser, this carries lastLogin over from info.
            val userInfo = Cloud.UserInfoRaw(
                state = info.state,
                city = info.city,
                country = info.country,
                company = info.company,
                email = info.email,
                occupation = info.occupation,
                firstName = info.firstName,
                lastName = info.lastName,
                useMetric = info.useMetric,
                useMilitaryTime = info.useMilitaryTime,
                lastProject = info.lastProject,
                newSoftwareAlert = info.newSoftwareAlert,
                lastLogin = info.lastLogin?.let {
                    it.map { kV ->
                        kV.key to Cloud.UserInfoRaw.LastLogin(
                            version = kV.value.version,
                            time = kV.value.time,
                        )
                    }.toMap()
                },
                receiveMarketingEmails = info.receiveMarketingEmails,
            )

            val publicUser = Cloud.PublicUserRaw(
                company = info.company,
                firstName = info.firstName,
                lastName = info.lastName,
                email = info.email,
            )

            com.google.firebase.database.FirebaseDatabase.getInstance().reference.updateChildren(mapOf(
                "users/$user/info" to userInfo.dictionaryValue(),
                "publicUsers/$user" to publicUser.dictionaryValue(),
            ))
            completion(true)
        } catch (_: Exception) {
            completion(false)
        }
    }

    /**
     * This returns the signed-in user's uid, or null when no one is signed in.
     */
    fun getCurrentUser(): String? {
        return com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.uid
    }

    @get:JvmName("currentUserKey")
    val currentUser: String?
        get() = this.getCurrentUser()


    enum class NotificationType(val value: Int) {
        SHARED_PROJECT(1),
        UNSHARED_PROJECT(2),
        TRANSFERRED_ADMINISTRATION_OF_PROJECT(3),
        CHANGED_LEVEL_ON_PROJECT(4),
        CUSTOM_MESSAGE(5),
        SHARED_SNAPSHOT(7),
        PROXY_CLAIMED(8),
        PROXY_JOINED(9),
        PROXY_BECAME_ADMIN(10),
        PROXY_RELINQUISHED_NC(11);

        companion object {
            /**
             * Codes absent from the enum, such as 6, make fromInt return null rather than throw.
             */
            private val map = NotificationType.values().associateBy(NotificationType::value)
            fun fromInt(type: Int) = map[type]
        }
    }

    data class State(var key: String, var name: String)
    data class Level(var key: String, var name: String)
    data class Country(var key: String, var name: String)
    data class Occupation(var key: String, var name: String)

    /**
     * One country's states, as the account screen lists them.
     */
    data class PublicState(var country: String, var subdivisions: Array<Subdivision>) {
        data class Subdivision(var code: String, var name: String)
    }

    data class Comm(
        var project: String?,
        var ncPulseTimestamp: Date
    )
    /**
     * Keeps the reference a listener was attached to, because removeEventListener must be called
     * on that same reference to detach it.
     */
    open class ObserverWrapper<T>(var query: DatabaseReference, var handle: T)

    /**
     * Writes the question under comm/<cloudId>/msgs and waits for the controller to add an
     * "answer" child. The timer and the answer listener share one queue and one cancel flag, so
     * the completion runs once: with the answer, or with null after `timeout` ms.
     */
    fun ask (question: String, cloudId: String, lock: String, timeout: Int, completion: (String?) -> Unit) : ChildEventListenerWrapper {
        val messages = FirebaseDatabase.getInstance().getReference("comm")
            .child(cloudId)
            .child("msgs")
        val messageRef = messages.push()

        // Setup response listeners
        val queue = DispatchQueue("AskTimeoutQueue")
        val source = DispatchSource.makeTimerSource(flags = DispatchSource.TimerFlags(), queue)
        val cancel = Ref.BooleanRef()
        source.setEventHandler(handler = AskCancelAction(cancel, messageRef, completion))
        val deadline = DispatchTime.now() + DispatchTimeInterval.MILLISECONDS(timeout.toLong())
        source.schedule(deadline = deadline, leeway = TRANSACTION_LEEWAY)
        source.resume()

        val handle = AskEventListener(queue, source, cancel, messageRef, completion)
        /**
         * The listener is attached and recorded in queries before the question is written, so
         * clearQuestion can detach it by handle.
         */
        messageRef.addChildEventListener(handle)
        val wrapper = ChildEventListenerWrapper(messageRef, handle)
        queries[handle] = wrapper
        // Submit the question
        messageRef.updateChildren(mapOf(
            "lock" to lock,
            "question" to question,
            "time" to ServerValue.TIMESTAMP
        ))
        return wrapper
    }

    fun clearQuestion (handle: ChildEventListenerWrapper) {
        // An unknown or already-cleared handle returns without touching any listener.
        val query = queries.remove(handle.handle) ?: return
        query.query.removeEventListener(handle.handle)
    }

    /**
     * A missing cloud id, a non-string value and a cancelled read all give null.
     */
    fun getCloudId (key: String, callback: (String?) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("projectCloudIds").child(key)
        ref.addListenerForSingleValueEvent(CloudIdListener(callback))
    }

    fun updateEmailAddress(emailAddress: String, completion: (success: Boolean) -> Unit) {
        val userUid = getCurrentUser()
        if (userUid == null) {
            completion(false)
            return
        }
        // One multi-path update writes both email copies together. The returned Task is not
        // observed, so completion(true) only means the write was issued.
        FirebaseDatabase.getInstance().reference.updateChildren(mapOf(
                "publicUsers/$userUid/email" to emailAddress,
                "users/$userUid/info/email" to emailAddress
        ))
        completion(true)
    }

    /**
     * Only the signed-in user's own email copies can be changed; another uid gets false.
     */
    fun updateEmail(emailAddress: String, user: String, completion: (success: Boolean) -> Unit) {
        if (user != getCurrentUser()) {
            completion(false)
            return
        }
        updateEmailAddress(emailAddress, completion)
    }

    /**
     * Delegates to addDeviceToken, which adds the token without removing older ones. Completion is
     * optional.
     */
    fun updateDeviceToken (token: String, completion: ((success: Boolean) -> Unit)? = null) {
        addDeviceToken(token, UpdateDeviceTokenCallback(completion))
    }

    fun addDeviceToken (token: String, completion: (success: Boolean) -> Unit) {
        val userUid = getCurrentUser()
        if (userUid == null) {
            completion(false)
            return
        }
        // The token itself is the path key, and its value records the server time of registration.
        FirebaseDatabase.getInstance().reference.updateChildren(mapOf(
            "userDeviceTokens/$userUid/$token" to mapOf("date" to ServerValue.TIMESTAMP)
        ))
        completion(true)
    }

    fun removeDeviceToken (token: String, completion: (success: Boolean) -> Unit) {
        val userUid = getCurrentUser()
        if (userUid == null) {
            completion(false)
            return
        }
        // A null value in updateChildren deletes the token node.
        FirebaseDatabase.getInstance().reference.updateChildren(mapOf(
            "userDeviceTokens/$userUid/$token" to null
        ))
        completion(true)
    }

    private fun getDeviceToken(completion: (token: String?) -> Unit) {
        // A failed task and a null result both report null.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                completion(null)
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result ?: run {
                completion(null)
                return@OnCompleteListener
            }
            completion(token)
        })
    }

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
        // Children that notificationFromSnapshot cannot parse are dropped, so an empty array
        // means no readable notifications. null means the read was cancelled.
        val firebase = FirebaseDatabase.getInstance().getReference("users").child(user).child("notifications")
        firebase.addListenerForSingleValueEvent(GetNotificationsListener(completion))
    }

    fun getPublicUsers(group: String, completion: (Array<GroupPublicUser>?) -> Unit) {
        val user = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(null)
        val firebase = FirebaseDatabase.getInstance().getReference("users").child(user).child("groups").child(group).child("users")
        firebase.addListenerForSingleValueEvent(PublicUsersListener(completion))
    }

    fun getPublicUsers(completion: (Array<PublicUser>?) -> Unit) {
        return getPublicUsers(0, completion)
    }

    /**
     * With GetPublicUsersOptions.EXCLUDE_SELF (bit 1) the signed-in user is left out.
     */
    fun getPublicUsers(options: Int, completion: (Array<PublicUser>?) -> Unit) {
        val user = FirebaseAuth.getInstance().currentUser?.uid ?: return completion(null)
        val firebase = FirebaseDatabase.getInstance().getReference("publicUsers")
        firebase.addListenerForSingleValueEvent(PublicUsersFilterListener(completion, options, user))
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
                UpdateShareCompletion(completion)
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
                    ShareCallback(completion)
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

        val allSuccess = Ref.BooleanRef().apply { element = true }

        val group = DispatchGroup()

        // enter() must come before each call so the group count is raised before any callback can
        // leave(). An empty users array completes with true.
        users.zip(levels) { user, level ->
            group.enter()
            share(project, info, user, level, SharePerUserLevelLeave(allSuccess, group))
        }

        // The wait blocks, so it runs on a separate queue. Completion is therefore called on that
        // queue's thread, not the caller's.
        DispatchQueue("").async(SharePerUserLevelWaitAndReport(group, completion, allSuccess))
    }

    fun share(
        project: String,
        info: ShareProjectInfo,
        users: Array<String>,
        level: String,
        completion: (Boolean) -> Unit
    ) {
        val allSuccess = Ref.BooleanRef().apply { element = true }

        val group = DispatchGroup()

        users.forEach {
            group.enter()
            share(project, info, it, level, ShareResultCallback(allSuccess, group))
        }

        DispatchQueue("").async(ShareOneLevelWaitAndReport(group, completion, allSuccess))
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

        val allSuccess = Ref.BooleanRef().apply { element = true }

        val group = DispatchGroup()

        users.zip(levels) { user, level ->
            group.enter()
            updateShare(project, user, level, UpdateShareLeave(allSuccess, group))
        }

        DispatchQueue("").async(UpdateShareWaitAndReport(group, completion, allSuccess))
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
                UnshareCompletion(completion)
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

    fun addLogForProject(projectKey: String, type: LogType, additionalData: LogInfo?, completion: (Boolean) -> Unit = {}) {
        val user = getCurrentUser() ?: return completion(false)

        // The public user record is looked up first so the log entry can carry it. The write
        // happens in the callback.
        getPublicUser(user, AddLogForProjectHandler(additionalData, user, type, projectKey, completion))
    }

    /**
     * Generated equals compares users by array reference, so groups listing identical members are
     * unequal unless they share one array.
     */
    data class Group(var key: String, var name: String, var users: Array<String>)

    data class Notification(var key: String, var type: Int, var time: Date, var info: Info) {
        data class Info(
            var author: String, var authorFirstName: String, var authorLastName: String,
            var project: String, var projectName: String,
            var level: String?, var message: String?
        )
    }

    data class Participant(var key: String, var level: String)

    /**
     * Unlike PublicUser, only key is required; other fields default to empty.
     */
    data class GroupPublicUser(var key: String, var company: String = "", var email: String = "", var firstName: String = "", var lastName: String = "")

    data class PublicUser(var key: String, var company: String, var email: String, var firstName: String, var lastName: String)

    data class User(var key: String, var projects: Array<UserProject>)


    /**
     * Only useMilitaryTime to lastLogin may be null, so readers must choose their own default for them.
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
            var receiveMarketingEmails: Boolean,
            // The user's key, filled in when the info is read.
            var uid: String = "",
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

    data class UserNotification(
        var type: NotificationType,
        var authorKey: String,
        var projectKey: String?,
        var levelKey: String?,
        var message: String?,
    )

    /**
     * Data class equality compares the systems array by reference, not by contents.
     */
    data class CloudProject(
            var devices: Map<Int, Device>,
            var background: Background?,
            var ip1: String,
            var ip2: String,
            var location: Location,
            var savedVersion: Int,
            var serialComSettings: SerialComSettings,
            var networkController: NetworkController?,
            var systems: Array<System>
    ) {
        /**
         * Placeholder values satisfy the primary constructor, and the body then overwrites every
         * one of them from the raw data.
         */
        constructor(raw: Cloud.ProjectRaw, rawDevices: Cloud.ProjectDevicesRaw) : this(
            emptyMap(),
            null, "", "",
            Location("", "","","", null),
            0,
            SerialComSettings(0,0,0,""),
            null,
            emptyArray<System>()
        ) {
            // A null raw device map gives an empty map.
            devices = mutableMapOf<Int, Device>().apply {
                rawDevices.devices?.forEach { (id, dev) ->
                    this[id] = Device(dev.type, dev.prlFragment)
                }
            }

            background = raw.info.background?.let {
                Background(it.fileName, Pos(it.endPoint.x, it.endPoint.y))
            }

            ip1 = raw.info.ip1
            ip2 = raw.info.ip2
            location = Location(
                    raw.info.location.street,
                    raw.info.location.city,
                    raw.info.location.state,
                    raw.info.location.country,
                    raw.info.location.coordinates?.let { coords ->
                        if (coords.size == 2) {
                            // Only a two-element list becomes coordinates; any other length leaves
                            // them null.
                            Location.Coordinates(coords[0], coords[1])
                        } else {
                            null
                        }
                    }
            )
            savedVersion = raw.info.savedVersion
            serialComSettings = SerialComSettings(
                    raw.info.serialComSettings.baudRate, raw.info.serialComSettings.parity,
                    raw.info.serialComSettings.stopBits, raw.info.serialComSettings.telNo
            )

            // A missing controller stays null. Null sublists become empty arrays, while emails are
            // passed through unchanged.
            networkController = raw.networkController?.let { ctrl ->
                NetworkController(
                        ctrl.address,
                        ctrl.schedules?.map {
                            NetworkController.Schedule(it.name, it.prlFragment)
                        }?.toTypedArray() ?: emptyArray(),
                        ctrl.calendars?.map {
                            NetworkController.Calendar(it.name, it.prlFragment)
                        }?.toTypedArray() ?: emptyArray(),
                        ctrl.devices?.map {
                            NetworkController.Device(it.prlFragment)
                        }?.toTypedArray() ?: emptyArray(),
                        ctrl.alarms?.map { NetworkController.Alarm(it.prlFragment) }?.toTypedArray() ?: emptyArray(),
                        ctrl.datalogs?.map { NetworkController.Datalog(it.prlFragment) }?.toTypedArray() ?: emptyArray(),
                        ctrl.emails
                )
            }

            val rawSystems = raw.systems
            val systemOrder = raw.systemOrder
            // Starts empty so that a null or mismatched order list leaves the project with no
            // systems.
            systems = emptyArray()
            // Systems are only built when the order list matches the system map
            if (systemOrder != null && rawSystems.size == systemOrder.size) {
                // Keys in systemOrder with no entry in rawSystems are skipped, so equal sizes can
                // still yield fewer systems. Output follows systemOrder, and a repeated key adds
                // that system twice. Slaves are copied into a new array, or become empty when
                // null.
                systemOrder.forEach { key ->
                    rawSystems[key]?.let { s ->
                        systems += System(
                                key,
                                s.background?.let { b -> Background(b.fileName, Pos(b.endPoint.x, b.endPoint.y)) },
                                s.master,
                                s.name,
                                Pos(s.netViewPos.x, s.netViewPos.y),
                                s.viewSize?.let { v -> System.Size(v.width, v.height) },
                                s.slaves?.let { arr -> arrayOf(*arr) } ?: emptyArray()
                        )
                    }
                }
            }
        }

        data class Device(
                var type: Int,
                var prlFragment: String
        )

      /**
       * This is the number of entries, not the highest devNum. Keys can be sparse, such as 1, 5
       * and 9 giving 3, so looping 0 until devcount can miss devices.
       */
      val devcount: Int get() = devices.size
      /**
       * Callers should check devices.containsKey first. A missing key raises NullPointerException,
       * not NoSuchElementException.
       */
      fun getDevice(devNum: Int): Device = devices[devNum]!!  // Throws if not found

      data class SerialComSettings(var baudRate : Int, var parity : Int, var stopBits : Int, var telNo : String)
      data class Location(var street: String, var city: String, var state: String, var country: String,
                          var coordinates: Coordinates?) {
         data class Coordinates(var latitude: Double, var longitude: Double)
      }

      /**
       * Because the properties are Arrays, the generated equals and hashCode compare them by
       * reference. Two instances with identical contents are therefore unequal.
       */
      data class NetworkController(
         var address: Int,
         var schedules: Array<Schedule>,
         var calendars: Array<Calendar>,
         var devices: Array<Device>,
         var alarms: Array<Alarm>,
         var datalogs: Array<Datalog>,
         var emails: Array<String>
      ) {
         data class Schedule(var name: String, var prlFragment: String)
         data class Calendar(var name: String, var prlFragment: String)
         data class Device(var prlFragment: String)
         data class Alarm(var prlFragment: String)
         data class Datalog(var prlFragment: String)
      }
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
    }


   /********************************************/
   /*** Public Nested Interfaces and Classes ***/
   /********************************************/

   enum class CloudResponseResult {
      UNKNOWN, DONE, ACTION_REQUIRED, busy, locked, needPassword, needPin, checksumError,
      missingTime, messageTimeTooOld, messageTimeInTheFuture, noObjectReceived, fileWritten, invalidFileItem, invalidFileFile,
      invalidCommand, invalidHttpCommand, invalidUserLogin, invalidLoginState
   }

   enum class DialNodeAction {
      adjust, cancel, release, reservedAlbany, after, pulse, step, pulseOn, pulseOff, startChime, stopChime, release2, adjustOverride002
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

    /**
     * Sealed, so a when over CloudError subtypes can be exhaustive.
     */
    sealed class CloudError : Error() {
        class Timeout : CloudError()
    }

    /**
     *  Obtain public definition for country.
     *
     *  Retrieve the public definition for country,
     *  do some processing and call completion.
     *
     *  @param completion: an escaping closure called with country definition
     */
    fun getPublicDefinitionCountries(completion: (definition: Array<Country>?) -> Unit) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("publicDefinitions")
            .child("countries")

        ref.addListenerForSingleValueEvent(GetPublicDefinitionCountriesListener(completion))

    }


    /**
     *  Obtain public definition for level (of privileges).
     *
     *  Retrieve the public definition for level,
     *  do some processing and call completion.
     *
     *  @param completion: an escaping closure called with level definition
     */
    fun getPublicDefinitionLevels(completion: (definition: Array<Level>?) -> Unit) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("publicDefinitions")
            .child("levels")

        ref.addListenerForSingleValueEvent(PublicDefinitionLevelsListener(completion))

    }


    /**
     *  Obtain public definition for state.
     *
     *  Retrieve the public definition for state,
     *  do some processing and call completion.
     *
     *  @param completion: an escaping closure called with state definition
     */
    fun getPublicDefinitionStates(completion: (definition: Map<String, Array<State>>?) -> Unit) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("publicDefinitions")
            .child("states")

        ref.addListenerForSingleValueEvent(PublicDefinitionStatesListener(completion))

    }


    /**
     *  Obtain public definition for state, one PublicState per country.
     *
     *  Type parameter only so that a plain lambda still picks the map form above.
     *
     *  @param completion: an escaping closure called with the countries' states
     */
    @JvmName("getPublicDefinitionPublicStates")
    @Suppress("UNCHECKED_CAST")
    fun <T : Array<PublicState>?> getPublicDefinitionStates(completion: (definition: T) -> Unit) {

        getPublicDefinitionStates { states: Map<String, Array<State>>? ->
            completion(states?.map { (country, subdivisions) ->
                PublicState(country, subdivisions.map { PublicState.Subdivision(it.key, it.name) }.toTypedArray())
            }?.toTypedArray() as T)
        }

    }


    /**
     *  Obtain public definition for occupation.
     *
     *  Retrieve the public definition for occupation,
     *  do some processing and call completion.
     *
     *  @param completion: an escaping closure called with occupation definition
     */
    fun getPublicDefinitionOccupations(completion: (definition: Array<Occupation>?) -> Unit) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("publicDefinitions")
            .child("occupations")

        // The last list read is kept for getUserOccupations.
        ref.addListenerForSingleValueEvent(PublicDefinitionOccupationsListener { occupations ->
            occupations?.let { userOccupations = it }
            completion(occupations)
        })

    }


    private var userOccupations: Array<Occupation> = arrayOf()

    /**
     * The occupations last read by getPublicDefinitionOccupations, empty before the first read.
     */
    fun getUserOccupations(): Array<Occupation> {
        return userOccupations
    }


    /**
     *  Obtain a comm.
     *
     *  Retrieve comm based on specified comm cloud id,
     *  specifying callback to be executed upon completion
     *  of cloud interaction.
     *
     *  @param cloudId:    client's unique comm cloud identifier
     *  @param completion: an escaping closure called with comm when request completes
     */
    fun getComm(
        cloudId: String,
        completion: (result: Result<Comm?>) -> Unit
    ) {

        // Each call gets its own queue and timer, so concurrent getComm calls keep separate
        // deadlines.
        val queue = DispatchQueue(
            label = "GetCommTimeoutQueue"
        )

        val timeoutTimer = DispatchSource.makeTimerSource(
            DispatchSource.TimerFlags(),
            queue
        )

        // shared between the timeout handler and the transaction handler
        val exited = Ref.BooleanRef()

        // The handler is set before the timer is scheduled and resumed, so the first fire always
        // has a handler.
        timeoutTimer.setEventHandler(
            handler = GetCommTimeoutTask(
                /* exited = */ exited,
                /* completion = */ completion
            )
        )

        // The deadline counts from now, before the transaction starts, so the 2 seconds cover the
        // whole round trip.
        timeoutTimer.schedule(
            deadline = DispatchTime.now() + TRANSACTION_TIMEOUT,
            leeway = TRANSACTION_LEEWAY
        )

        timeoutTimer.resume()

        val ref = FirebaseDatabase.getInstance()
            .getReference("comm")
            .child(cloudId)

        // The transaction handler gets the same queue, timer and exited flag as the timeout
        // handler. Passing false to runTransaction stops Firebase from raising local events for
        // intermediate transaction states.
        ref.runTransaction(
            GetCommTransactionHandler(
                /* queue = */ queue,
                /* timer = */ timeoutTimer,
                /* exited = */ exited,
                /* completion = */ completion
            ),
            false
        )

    }


    /**
     *  Claim a network controller for current user.
     *
     *  Retrieve claiming code for current user, configuring with specified
     *  comm cloud id and project key as well, specifying callback to be executed upon
     *  completion of cloud interaction.
     *
     *  @param cloudId:    client's unique comm cloud identifier
     *  @param project:    user's unique project key
     *  @param completion: an escaping closure called with network controller flag indicating success or failure
     */
    fun claimNetworkController(
        cloudId: String,
        project: String,
        completion: (success: Boolean) -> Unit
    ) {

        // Without a signed-in user nothing is written and the caller gets false.
        val user = getCurrentUser() ?: run {
            completion(false)
            return
        }

        // One Date is used for both the claiming code and the stored record, so the record's date
        // is the instant folded into its code.
        val date = Date()

        // Only version 1 is handled; any failure to build the code, such as a cloudId that is not
        // valid hex, reports false.
        val claimingCode = createClaimingCode(
            version = 1,
            cloudId = cloudId,
            date = date
        ) ?: run {
            completion(false)
            return
        }

        // Status 0 is written when claiming; relinquishNetworkController writes the same record
        // with status 2.
        val claiming = Cloud.ClaimingRaw(
            time = date,
            user = user,
            type = 0,
            code = claimingCode.hexString(),
            project = project
        )

        // updateChildren returns at once and the write completes later, so true means the update
        // was issued without a synchronous exception, not that the server accepted it.
        try {
            FirebaseDatabase.getInstance()
                .getReference("claiming")
                .child(cloudId)
                .updateChildren(claiming.dictionaryValue())

            completion(true)
        }

        catch (error: Exception) {
            completion(false)
        }

    }


    /**
     *  Relinquish a network controller for current user.
     *
     *  Retrieve claiming code for current user, configuring with specified
     *  comm cloud id and project key as well, specifying callback to be executed upon
     *  completion of cloud interaction.
     *
     *  @param cloudId:    client's unique comm cloud identifier
     *  @param project:    user's unique project key
     *  @param completion: an escaping closure called with network controller flag indicating success or failure
     */
    fun relinquishNetworkController(
        cloudId: String,
        project: String,
        completion: (success: Boolean) -> Unit
    ) {

        // Same flow as claimNetworkController except for the status written below.
        val user = getCurrentUser() ?: run {
            completion(false)
            return
        }

        val date = Date()

        val claimingCode = createClaimingCode(
            version = 1,
            cloudId = cloudId,
            date = date
        ) ?: run {
            completion(false)
            return
        }

        // Status 2 marks a relinquish; the rest of the record has the same shape as a claim.
        val claiming = Cloud.ClaimingRaw(
            time = date,
            user = user,
            type = 2,
            code = claimingCode.hexString(),
            project = project
        )

        // As with claiming, true means the update was issued, not that the server confirmed it.
        try {
            FirebaseDatabase.getInstance()
                .getReference("claiming")
                .child(cloudId)
                .updateChildren(claiming.dictionaryValue())

            completion(true)
        }

        catch (error: Exception) {
            completion(false)
        }

    }


    /**
     * Create claiming code.
     *
     * Produce claiming code by way of combining magic bytes, trimmed date and network controller cloud id.
     * Specified with provided version as a cloud claiming code.
     *
     * @param   version:  version
     * @param   cloudId:  client's unique comm cloud identifier
     * @param   date: date
     *
     * @return:  Data?
     */
    private fun createClaimingCode(
        version: Int,
        cloudId: String,
        date: Date
    ): Data? {

        // Any version other than 1 yields null, and both claim methods then report false.
        when (version) {

            1 -> {

                // Ten zero bytes; the time byte inserted at index 0 makes eleven.
                val result = MutableData(
                    // claiming key placeholder
                    ubyteArrayOf(0u, 0u, 0u, 0u, 0u, 0u, 0u, 0u, 0u, 0u)
                )

                // The millisecond time is cut to its low 32 bits, and toUByte then keeps only the
                // lowest 8. Example: 1000 ms is 0x3E8, so byte 0xE8 is inserted.
                val time = (date.timeIntervalSince1970 * 1000).toLong().toInt()
                result.insert(time.toUByte(), at = 0)

                // Null when cloudId is not valid hex; the loop then returns null on its first
                // pass.
                var controllerData: Data? = Data.fromHexString(
                    hexString = cloudId
                )

                // Every byte of result is XORed into every byte of the cloud id in turn, so the
                // output is as long as the decoded cloud id. Example: with only the byte 0xE8
                // nonzero, cloud id 0A0B becomes E2E3.
                for (component in result) {

                    val next = controllerData?.map { item ->
                        (item xor component)
                    }

                    controllerData = Data(
                        next ?: return null
                    )

                }

                return controllerData

            }

            else -> return null

        }

    }


    /**
     *  Delete a project.
     *
     *  Retrieve administrator for specified project
     *  and hand it to the deletion callback.
     *
     *  @param project:    user's unique project key
     *  @param completion: an escaping closure called with success flag indicating success or failure
     */
    fun delete(
        project: String,
        completion: (success: Boolean) -> Unit
    ) {

        // Without a current user no administrator lookup is made and the caller gets false.
        val user = getCurrentUser() ?: run {
            completion(false)
            return
        }

        // The user and project are carried into the callback, which receives the administrator
        // read from projectAdministrators.
        getAdministrator(
            project = project,
            completion = DeleteParticipantCallback(
                /* user = */ user,
                /* project = */ project,
                /* completion = */ completion
            )
        )

    }


    /**
     *  Obtain administrator for specified project.
     *
     *  @param project:    user's unique project key
     *  @param completion: an escaping closure called with administrator for project when request completes
     */
    fun getAdministrator(
        project: String,
        completion: (administrator: String?) -> Unit
    ) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("projectAdministrators")
            .child(project)

        ref.addListenerForSingleValueEvent(GetAdministratorListener(completion))

    }


    /**
     * Add cloud notification.
     *
     * Append cloud notification to specified user. It's assumed that user will
     * be notified. Process generates an identifier for configuration of
     * notification and looks up the notification's author.
     *
     * @param   notification:  the configured UserNotification object
     * @param   user:   user
     * @param   completion:  an escaping closure called with notification flag indicating success or failure
     *
     * @return: Unit
     */
    fun addNotification(
        notification: UserNotification,
        user: String,
        completion: (success: Boolean) -> Unit
    ) {

        val notificationsRef = FirebaseDatabase.getInstance()
            .getReference("users")
            .child(user)
            .child("notifications")

        // push() makes a fresh child key locally without writing anything; it is made before the
        // author lookup so the callback can store the notification under it.
        val notificationKey = notificationsRef.push().key ?: return completion(false)

        // The author is looked up from the notification's authorKey, not from the recipient.
        getPublicUser(
            publicUser = notification.authorKey,
            completion = UserNotificationHandler(
                /* completion = */ completion,
                /* notification = */ notification,
                /* user = */ user,
                /* notificationKey = */ notificationKey
            )
        )

    }


    /**
     * Set new project administrator.
     *
     * Set new project administrator for specified administrator. It's assumed
     * that current user is the current administrator for the project and 'new'
     * administrator will be notified with respect to its newly assigned status.
     * Without a current user return with false.
     *
     * @param   administrator:  administrator
     * @param   project:  project
     * @param   completion:  an escaping closure called with notification flag indicating success or failure
     *
     * @return: Unit
     */
    fun setAdministrator(
        administrator: String,
        project: String,
        completion: (success: Boolean) -> Unit
    ) {

        // Without a current user neither the administrator change nor the notification is made.
        val user = getCurrentUser() ?: run {
            completion(false)
            return
        }

        val ref = FirebaseDatabase.getInstance().reference

        // One path update from the root sets projectAdministrators/<project> without touching
        // sibling projects.
        val updates = mapOf(
            "projectAdministrators/" + project to administrator
        )

        // This write is not awaited, so the completion below reports only the notification's
        // outcome.
        ref.updateChildren(updates)

        // The current user is the author, so the new administrator is notified of who handed over
        // the project.
        val notification = UserNotification(
            /* type = */ NotificationType.TRANSFERRED_ADMINISTRATION_OF_PROJECT,
            /* author = */ user,
            /* project = */ project,
            null,
            null
        )

        addNotification(
            notification = notification,
            user = administrator,
            completion = SetAdministratorCallback(
                /* completion = */ completion
            )
        )

    }


    /**
     * Obtain project participants.
     *
     * Caller of method has user, project and knows project is in cloud, IF
     * project exists and participants. We used a listener to obtain participants which
     * presumably provides self caching. First callback is most recent data which
     * might come from cache if not online.
     *
     * @param   project:  project
     * @param   completion:  an escaping closure called with participants when request completes
     *
     * @return: Unit
     */
    fun getParticipants(
        project: String,
        completion: (participants: Array<Participant>?) -> Unit
    ) {

        // Defaults to a single-value read, which may be served from the local cache when offline.
        getParticipants(
            project = project,
            bypassCache = false,
            completion = completion
        )

    }


    /**
     * Create participant from snapshot.
     *
     * Create a participant object giving the associated snapshot and user cloud id.
     *
     * @param   snapshot:  the snapshot
     *
     * @return: Participant
     */
    fun participantFromSnapshot(
        snapshot: DataSnapshot
    ): Participant? {

        // A missing node or a non-object value (such as a bare string or number) yields null
        // before any parsing.
        val json = snapshot.value as? Map<String, Any?> ?: return null

        // Any exception while mapping, including a null snapshot key, yields null instead of
        // propagating.
        return try {

            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
                .create()

            // The map is turned back into JSON so Gson can bind it to the raw class, with Date
            // fields going through FirebaseDateSerializer.
            val participantRaw = gson.fromJson(gson.toJson(json), Cloud.ProjectParticipantRaw::class.java)

            val participant = Participant(
                key = snapshot.key!!,
                level = participantRaw.level
            )

            participant

        }

        catch (error: Exception) {
            null
        }

    }


    /**
     * Obtain project participants, optional cache bypass.
     *
     * Caller of method has user, project and knows project is in cloud, IF
     * project exists and participants. We used a listener to obtain participants which
     * presumably provides self caching. First callback is most recent data which
     * might come from cache if not online. The bypassCache flag will invoke a read
     * transaction on cloud participants for the associated project, guarded by a timeout.
     *
     * @param   project:  project
     * @param   completion:  an escaping closure called with participants when request completes
     * @param   bypassCache:  bypass cache when obtaining participants
     *
     * @return: Unit
     */
    fun getParticipants(
        project: String,
        bypassCache: Boolean,
        completion: (participants: Array<Participant>?) -> Unit
    ) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("projectParticipants")
            .child(project)

        // The transaction is used as a read so the server's value is fetched, with the timeout
        // bounding the wait; the listener path may answer from cache.
        if (bypassCache) {

            // A new queue and timer per call, as in getComm, so concurrent reads keep separate
            // deadlines.
            val queue = DispatchQueue(
                label = "GetParticipantsTimeoutQueue"
            )

            val timeoutTimer = DispatchSource.makeTimerSource(
                DispatchSource.TimerFlags(),
                queue
            )

            // shared between the timeout handler and the transaction handler
            val exited = Ref.BooleanRef()

            timeoutTimer.setEventHandler(
                handler = GetParticipantsCancelAction(
                    /* exited = */ exited,
                    /* completion = */ completion
                )
            )

            timeoutTimer.schedule(
                deadline = DispatchTime.now() + TRANSACTION_TIMEOUT,
                leeway = TRANSACTION_LEEWAY
            )

            timeoutTimer.resume()

            ref.runTransaction(
                GetParticipantsTransactionHandler(
                    /* queue = */ queue,
                    /* timer = */ timeoutTimer,
                    /* exited = */ exited,
                    /* completion = */ completion
                ),
                false
            )

        } else {

            ref.addListenerForSingleValueEvent(GetParticipantsListener(completion))

        }

    }


    /**
     * Create log from snapshot.
     *
     * Create a log object giving the associated snapshot
     *
     * @param   snapshot:  the snapshot
     *
     * @return: Log
     */
    fun logFromSnapshot(
        snapshot: DataSnapshot
    ): Log? {

        // A missing node or a non-object value yields null.
        val json = snapshot.value as? Map<String, Any?> ?: return null

        return try {

            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
                .create()

            val raw = gson.fromJson(gson.toJson(json), Cloud.ProjectLogRaw::class.java)
            val info = raw.info?.let { info ->

                LogInfo().apply {

                    deviceAddress = info.deviceAddress
                    deviceName = info.deviceName
                    deviceType = info.deviceType

                    var devices = arrayOf<Int>()

                    // targetDevices is a space-separated list; null is treated as empty, which
                    // leaves an empty array.
                    val target = info.targetDevices ?: ""
                    val targets = target.split(" ")

                    // Tokens that are not integers, including empty ones from doubled spaces, are
                    // skipped. Example: "3 7 x  12" gives [3, 7, 12].
                    for (targetIndex in targets) {

                        val number = targetIndex.toIntOrNull()
                            ?: continue

                        devices += number

                    }

                    targetDevices = devices

                }

            }

            // A missing type is stored as 0.
            val log = Log(
                key = snapshot.key!!,
                time = raw.time,
                type = raw.type ?: 0,
                author = raw.author,
                authorFirstName = raw.authorFirstName,
                authorLastName = raw.authorLastName,
                info = info
            )

            log

        }

        catch (error: Exception) {
            null
        }

    }


    /**
     * Obtain groups.
     *
     * Caller knows has user and the user has groups in cloud. We use a listener
     * to obtain groups which presumably provides self caching.
     *
     * @param   user:  user
     * @param   completion:  an escaping closure called with groups when request completes
     *
     * @return: Unit
     */
    fun getGroups(
        user: String,
        completion: (groups: Array<Group>?) -> Unit
    ) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("users")
            .child(user)
            .child("groups")

        ref.addListenerForSingleValueEvent(GroupsListener(completion))

    }


    /**
     * Obtain project logs.
     *
     * Caller of method has user, project and knows project is in cloud, IF
     * project exists and has logs. We used a listener to obtain logs
     * which presumably provides self caching. First callback is most recent
     * data which might come from cache if not online.
     *
     * @param   project:  project
     * @param   completion:  an escaping closure called with logs when request completes
     *
     * @return: Unit
     */
    fun getLogs(
        project: String,
        completion: (logs: Array<Log>?) -> Unit
    ) {

        val ref =
            FirebaseDatabase.getInstance()
                .getReference("projectLogs")
                .child(project)

        ref.addListenerForSingleValueEvent(GetLogsListener(completion))

    }


    /**
     * Create note from snapshot.
     *
     * Create a note object giving the associated snapshot
     *
     * @param   snapshot:  the snapshot
     *
     * @return: Note
     */
    fun noteFromSnapshot(
        snapshot: DataSnapshot
    ): Note? {

        // A missing node or a non-object value yields null.
        val json = snapshot.value as? Map<String, Any?> ?: return null

        // Any exception while mapping, including a null snapshot key, yields null.
        return try {

            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
                .create()

            val noteRaw = gson.fromJson(gson.toJson(json), Cloud.ProjectNoteRaw::class.java)

            val note = Note(
                key = snapshot.key!!,
                time = noteRaw.time,
                author = noteRaw.author,
                authorFirstName = noteRaw.authorFirstName,
                authorLastName = noteRaw.authorLastName,
                title = noteRaw.title,
                data = noteRaw.data
            )

            note

        }

        catch (error: Exception) {
            null
        }

    }


    /**
     * Obtain project notes.
     *
     * Caller of method has user, project and knows project is in cloud, IF
     * project exists and has notes. We used a listener to obtain notes
     * which presumably provides self caching. First callback is most recent
     * data which might come from cache if not online.
     *
     * @param   project:  project
     * @param   completion:  an escaping closure called with notes when request completes
     *
     * @return: Unit
     */
    fun getNotes(
        project: String,
        completion: (notes: Array<Note>?) -> Unit
    ) {

        val ref = FirebaseDatabase.getInstance()
            .getReference("projectNotes")
            .child(project)

        ref.addListenerForSingleValueEvent(GetNotesListener(completion))

    }


    /**
     * Add project note.
     *
     * Without a current user, method will not add note and returns with false.
     * Otherwise the public user of the current user is obtained and the note
     * is handed on to the callback.
     *
     * @param   note:  AddNote
     * @param   project:  project
     * @param   completion:  an escaping closure called with success when request completes
     *
     * @return: Unit
     */
    fun addNote(
        note: AddNote,
        project: String,
        completion: (success: Boolean) -> Unit
    ) {

        // Without a current user no lookup is made and the caller gets false.
        val user = getCurrentUser() ?: run {
            completion(false)
            return
        }

        // The current user's public profile is fetched first so the callback can write the note
        // with the author's details.
        getPublicUser(
            publicUser = user,
            completion = AddNoteHandler(
                /* completion = */ completion,
                /* project = */ project,
                /* user = */ user,
                /* note = */ note
            )
        )

    }


    /**
     * Remove project note.
     *
     * Given valid note and project key, remove note,
     * issuing callback we're in a valid state.
     *
     * @param   note:  note id
     * @param   project:  project
     * @param   completion:  an escaping closure called when request completes
     *
     * @return: Unit
     */
    fun removeNote(
        note: String,
        project: String,
        completion: (success: Boolean) -> Unit
    ) {

        // A current user is required, but only its presence is checked; its value is not used.
        getCurrentUser() ?: run {
            completion(false)
            return
        }

        val ref = FirebaseDatabase.getInstance()
            .getReference("projectNotes")
            .child(project)
            .child(note)

        // Setting null deletes the note node; the call is not awaited.
        ref.setValue(null)

        // Reports true once the delete is issued, not once the server confirms it.
        return completion(true)

    }


    /**
     * Obtain note for project.
     *
     * Caller of method has user, project and knows project is in cloud, IF
     * the project exists and has a note corresponding to note id.
     *
     * @param   note:  note identifier
     * @param   project:  project for which note is associated
     * @param   completion:  an escaping closure called with note when request completes
     *
     * @return: Unit
     */
    fun getNote(
        note: String,
        project: String,
        completion: (note: Note?) -> Unit
    ) {

        val ref =
            FirebaseDatabase.getInstance()
                .getReference("projectNotes")
                .child(project)
                .child(note)

        ref.addListenerForSingleValueEvent(GetNoteListener(completion))

    }


    /**
     * Create notification from snapshot.
     *
     * Create a notification object giving the associated snapshot
     *
     * @param   snapshot:  the snapshot
     *
     * @return: Notification
     */
    fun notificationFromSnapshot(
        snapshot: DataSnapshot
    ): Notification? {

        // A missing node or a non-object value yields null.
        val json = snapshot.value as? Map<String, Any?> ?: return null

        // Any exception while mapping, such as a null key or a missing info object, yields null.
        return try {

            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
                .create()

            val raw = gson.fromJson(gson.toJson(json), Cloud.NotificationRaw::class.java)

            val notification = Notification(
                key = snapshot.key!!,
                type = raw.type,
                time = raw.time,
                info = Notification.Info(
                    author = raw.info.author,
                    authorFirstName = raw.info.authorFirstName,
                    authorLastName = raw.info.authorLastName,
                    project = raw.info.project,
                    projectName = raw.info.projectName,
                    level = raw.info.level,
                    message = raw.info.message
                )
            )

            notification

        }

        catch (error: Exception) {
            null
        }

    }



	fun updateProject(project: String, cloudProject: CloudProject?, userProject: CloudUserProject, completion: (Boolean) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(false)
			return
		}
		
		// The server replaces this placeholder with its own time on write.
		val timestamp = ServerValue.TIMESTAMP
		var updates: MutableMap<String, Any?> = LinkedHashMap()
		if(cloudProject != null) {
			val location = mutableMapOf<String, Any?>(
				"street" to cloudProject.location.street,
				"city" to cloudProject.location.city,
				"state" to cloudProject.location.state,
				"country" to cloudProject.location.country
			)
			cloudProject.location.coordinates?.let { coordinates ->
				location["coordinates"] = listOf(coordinates.latitude, coordinates.longitude)
			}
			
			// The network controller counts as one device, each system adds its master and its slaves
			var deviceCount = if(cloudProject.networkController != null) 1 else 0
			for(system in cloudProject.systems) {
				// For example, a network controller plus one system with a master and 3 slaves,
				// plus one system with no master and 1 slave, gives 1 + 4 + 1 = 6.
				deviceCount += (if(system.master != null) 1 else 0) + system.slaves.size
			}
			
			val devices = LinkedHashMap<String, Any?>()
			for((address, device) in cloudProject.devices) {
				devices[address.toString()] = mapOf("type" to device.type, "prlFragment" to device.prlFragment)
			}
			
			val background = cloudProject.background?.let { background ->
				mapOf(
					"fileName" to background.fileName,
					"endPoint" to mapOf("x" to background.endPoint.x, "y" to background.endPoint.y)
				)
			} ?: emptyMap()
			
			val info = mapOf(
				"background" to background,
				"ip1" to cloudProject.ip1,
				"ip2" to cloudProject.ip2,
				"location" to location,
				"savedVersion" to cloudProject.savedVersion,
				"serialComSettings" to mapOf(
					"baudRate" to cloudProject.serialComSettings.baudRate,
					"parity" to cloudProject.serialComSettings.parity,
					"stopBits" to cloudProject.serialComSettings.stopBits,
					"telNo" to cloudProject.serialComSettings.telNo
				)
			)
			
			val networkController = cloudProject.networkController?.let { controller ->
				mapOf(
					"address" to controller.address,
					"schedules" to controller.schedules.map { mapOf("name" to it.name, "prlFragment" to it.prlFragment) },
					"calendars" to controller.calendars.map { mapOf("name" to it.name, "prlFragment" to it.prlFragment) },
					"devices" to controller.devices.map { mapOf("prlFragment" to it.prlFragment) },
					"alarms" to controller.alarms.map { mapOf("prlFragment" to it.prlFragment) },
					"datalogs" to controller.datalogs.map { mapOf("prlFragment" to it.prlFragment) },
					"emails" to controller.emails.toList()
				)
			} ?: emptyMap()
			
			val systems = LinkedHashMap<String, Any?>()
			val systemOrder = mutableListOf<String>()
			// Push keys are generated on the client without a round trip. A system whose key stays
			// null is left out of both systems and systemOrder.
			for(system in cloudProject.systems) {
				// Systems that were never uploaded get a new key from the database
				val key = system.key
					?: FirebaseDatabase.getInstance().getReference("projects").child(project).child("systems").push().key
				if(key != null) {
					val systemBackground = system.background?.let { systemBackground ->
						mapOf(
							"fileName" to systemBackground.fileName,
							"endPoint" to mapOf("x" to systemBackground.endPoint.x, "y" to systemBackground.endPoint.y)
						)
					} ?: emptyMap()
					
					val viewSize = system.viewSize?.let { size ->
						mapOf("width" to size.width, "height" to size.height)
					} ?: emptyMap()
					
					systems[key] = mapOf(
						"background" to systemBackground,
						"master" to system.master,
						"name" to system.name,
						"netViewPos" to mapOf("x" to system.netViewPos.x, "y" to system.netViewPos.y),
						"viewSize" to viewSize,
						"slaves" to system.slaves.toList()
					)
					systemOrder.add(key)
				}
			}
			
			// With no cloudProject, only the user's sharedInfo below is written.
			updates = mutableMapOf(
				"projects/$project/cache/location" to location,
				"projects/$project/cache/systemCount" to cloudProject.systems.size,
				"projects/$project/cache/deviceCount" to deviceCount,
				"projects/$project/cache/lastModification" to timestamp,
				"projects/$project/devices" to devices,
				"projects/$project/info" to info,
				"projects/$project/networkController" to networkController,
				"projects/$project/systems" to systems,
				"projects/$project/systemOrder" to systemOrder.toList()
			)
		}
		
		val serialComSettings = userProject.serialComSettings?.let { settings ->
			Cloud.UserProjectRaw.SharedInfo.SerialComSettings(settings.pollDelay, settings.refreshRate, settings.retries, settings.timeout)
		}
		val sharedInfo = Cloud.UserProjectRaw.SharedInfo(
			userProject.name,
			userProject.company,
			Date(),
			userProject.compareMode,
			userProject.lastUsedSystemIndex,
			serialComSettings,
			userProject.pushNotificationsAllowed
		)
		val raw = Cloud.UserProjectRaw(sharedInfo)
		try {
			val dictionary = raw.dictionaryValue()
			// Throws if the dictionary has no sharedInfo entry. That case and any failure while
			// building the dictionary report false.
			updates["users/$uid/projects/$project/sharedInfo"] = dictionary["sharedInfo"]!!
		} catch(e: Exception) {
			completion(false)
			return
		}
		
		// Multi-path update: every listed path is replaced as a whole in one write. Nodes missing
		// from a map, such as deleted systems, are removed. Completion does not wait for the
		// server to confirm.
		FirebaseDatabase.getInstance().reference.updateChildren(updates)
		completion(true)
	}
	
	/**
	 * Reads the project node, then the user's entry for it; lastAccess is stamped once both
	 * parse. Any failure completes with (null, null).
	 */
	fun open(project: String, completion: (CloudProject?, CloudUserProject?) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(null, null)
			return
		}
		
		FirebaseDatabase.getInstance().getReference("projects").child(project)
			.addListenerForSingleValueEvent(UserProjectListener(completion, uid, project))
	}
	
	fun getName(project: String, user: String, completion: (String?) -> Unit) {
		FirebaseDatabase.getInstance().getReference("users").child(user).child("projects").child(project).child("sharedInfo").child("name")
			.addListenerForSingleValueEvent(GetNameListener(completion))
	}
	
	fun getSnapshots(project: String, user: String, completion: (Array<UserSnapshot>?) -> Unit) {
		// Sorts on each snapshot's server-set creation timestamp.
		FirebaseDatabase.getInstance().getReference("users").child(user).child("snapshots").child(project).orderByChild("constantInfo/creation")
			.addListenerForSingleValueEvent(UserSnapshotsListener(completion))
	}
	
	/**
	 * Copies the project node and the user's sharedInfo for it under a new push key.
	 */
	fun addSnapshot(project: String, user: String, name: String, completion: (Boolean) -> Unit) {
		FirebaseDatabase.getInstance().getReference("projects").child(project)
			.addListenerForSingleValueEvent(ProjectSnapshotListener(completion, user, project, name))
	}
	
	fun deleteSnapshot(snapshot: String, user: String, project: String, completion: (Boolean) -> Unit) {
		// Writing null deletes the snapshot node.
		FirebaseDatabase.getInstance().getReference("users").child(user).child("snapshots").child(project).child(snapshot).setValue(null)
		completion(true)
	}
	
	fun openSnapshot(snapshot: String, user: String, project: String, completion: (Snapshot?) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(null)
			return
		}
		
		FirebaseDatabase.getInstance().getReference("users").child(uid).child("snapshots").child(project).child(snapshot)
			.addListenerForSingleValueEvent(SnapshotListener(completion))
	}
	
	/**
	 * Copies the snapshot as is, including its creation time, into the target user's node under a
	 * new key.
	 */
	fun shareSnapshot(snapshot: String, project: String, user: String, completion: (Boolean) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(false)
			return
		}
		
		FirebaseDatabase.getInstance().getReference("users").child(uid).child("snapshots").child(project).child(snapshot)
			.addListenerForSingleValueEvent(ShareSnapshotListener(completion, user, project))
	}
	
	fun updateSnapshot(snapshot: String, user: String, project: String, name: String, company: String, completion: (Boolean) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(false)
			return
		}
		
		// Only name and company change; other info children are kept.
		FirebaseDatabase.getInstance().getReference("users").child(uid).child("snapshots").child(project).child(snapshot).child("info")
			.updateChildren(mapOf("name" to name, "company" to company))
		
		completion(true)
	}
	
	/**
	 * The timer and the transaction race to report the lock on one queue with one cancel flag, so
	 * completion runs exactly once. With no commit within two seconds, the timer reports null.
	 */
	fun lock(cloudId: String, completion: (String?) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(null)
			return
		}
		
		val workingQueue = DispatchQueue("LockTimeoutQueue")
		
		val timeout = DispatchSource.makeTimerSource(DispatchSource.TimerFlags(), workingQueue)
		val result = Ref.BooleanRef()
		timeout.setEventHandler(LockCancelAction(result, completion))
		timeout.schedule(DispatchTime.now() + TRANSACTION_TIMEOUT, TRANSACTION_LEEWAY)
		timeout.resume()
		
		// Local events for intermediate transaction states are not fired (false).
		FirebaseDatabase.getInstance().getReference("comm").child(cloudId).child("lock").push()
			.runTransaction(LockTransactionHandler(workingQueue, timeout, result, completion, uid), false)
	}
	
	fun unlock(cloudId: String, lock: String) {
		FirebaseDatabase.getInstance().getReference("comm").child(cloudId).child("lock").child(lock).setValue(null)
	}
	
	fun keepAlive(cloudId: String, lock: String) {
		// Refreshes the lock's server timestamp without touching its owner.
		FirebaseDatabase.getInstance().getReference("comm").child(cloudId).child("lock").child(lock).child("keepAlive")
			.setValue(ServerValue.TIMESTAMP)
	}
}
