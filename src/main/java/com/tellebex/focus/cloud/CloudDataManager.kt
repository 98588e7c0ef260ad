package com.tellebex.focus.cloud

import java.util.Locale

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
                this.setSyncedUser(
                    true,
                    user = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser!!.uid,
                )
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
            this.setSyncedUser(false, user = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser!!.uid)

            com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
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
        this.getPublicUsers(1) { value: Array<PublicUser> ->
            completion(value.firstOrNull { it.email.lowercase() == email.lowercase() })
        }
    }

    fun getPublicUser(publicUser: String, completion: (PublicUser?) -> Unit) {
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("publicUsers").child(publicUser)
            .addListenerForSingleValueEvent(object : com.google.firebase.database.ValueEventListener {

                override fun onCancelled(p0: com.google.firebase.database.DatabaseError) {
                    completion(null)
                }

                override fun onDataChange(p0: com.google.firebase.database.DataSnapshot) {
                    if (p0.exists()) {
                        try {
                            // Conversion errors are caught below and end as null, the same as a
                            // missing node or a cancelled read.
                            p0.getValue(object : com.google.firebase.database.GenericTypeIndicator<Cloud.PublicUserRaw>() {})?.let {
                                completion(
                                    PublicUser(
                                        key = p0.key!!,
                                        company = it.company,
                                        firstName = it.firstName,
                                        lastName = it.lastName,
                                        email = it.email,
                                    )
                                )

                                // This returns from onDataChange, so the fallback null below is
                                // not sent as a second completion.
                                return
                            }
                        } catch (_: Exception) {
                        }
                    }
                    completion(null)
                }

            })
    }

    fun getUser(user: String, completion: (User?) -> Unit) {
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users").child(user).addListenerForSingleValueEvent(object :
                                                                                                                              com.google.firebase.database.ValueEventListener {

            override fun onCancelled(p0: com.google.firebase.database.DatabaseError) {
                completion(null)
            }

            override fun onDataChange(p0: com.google.firebase.database.DataSnapshot) {
                if (p0.exists()) {
                    try {
                        // Devices and logs go through the raw-to-model converters. A throw there
                        // also ends as null.
                        p0.getValue(object : com.google.firebase.database.GenericTypeIndicator<Cloud.UserRaw>() {})?.let {
                            completion(
                                User(
                                    key = p0.key!!,
                                    devices = this@CloudDataManager.fromRawToDevices(raw = it.devices),
                                    devicesLogs = this@CloudDataManager.fromRawToDevicesLogs(raw = it.devicesLogs),
                                )
                            )

                            // Returning here keeps completion to a single call per read.
                            return
                        }
                    } catch (_: Exception) {
                    }
                }
                completion(null)
            }

        })
    }

    /**
     * A missing info node, a cancelled read, and a parse failure all produce null.
     */
    fun getInfo(user: String, completion: (UserInfo?) -> Unit) {
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users").child(user).child("info").addListenerForSingleValueEvent(object : com.google.firebase.database.ValueEventListener {

            override fun onCancelled(p0: com.google.firebase.database.DatabaseError) {
                completion(null)
            }

            override fun onDataChange(p0: com.google.firebase.database.DataSnapshot) {
                if (p0.exists()) {
                    try {
                        p0.getValue(object : com.google.firebase.database.GenericTypeIndicator<Cloud.UserInfoRaw>() {})?.let {
                            completion(
                                UserInfo(
                                    state = it.state,
                                    city = it.city,
                                    country = it.country,
                                    company = it.company,
                                    email = it.email,
                                    occupation = it.occupation,
                                    firstName = it.firstName,
                                    lastName = it.lastName,
                                    useMetric = it.useMetric,
                                    useMilitaryTime = it.useMilitaryTime,
                                    lastProject = it.lastProject,
                                    newSoftwareAlert = it.newSoftwareAlert,
                                    lastLogin = it.lastLogin?.let { value ->
                                        value.map { kV ->
                                            kV.key to UserInfo.LastLogin(
                                                version = kV.value.version,
                                                time = kV.value.time,
                                            )
                                        }.toMap()
                                    },
                                    receiveMarketingEmails = it.receiveMarketingEmails,
                                )
                            )

                            return
                        }
                    } catch (_: Exception) {
                    }
                }
                completion(null)
            }

        })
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

}
