package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.GsonBuilder
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.MutableData
import kotlin.jvm.internal.Ref

class CloudDataManager {

    private companion object {

        /**
         * Shared by getComm and the cache-bypassing getParticipants: the transaction gets 2
         * seconds before the timeout handler fires.
         */
        val TRANSACTION_TIMEOUT = DispatchTimeInterval.SECONDS(2L)
        /**
         * Zero leeway asks the timer to fire at the deadline itself, with no slack for batching.
         */
        val TRANSACTION_LEEWAY = DispatchTimeInterval.MILLISECONDS(0L)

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

        ref.addListenerForSingleValueEvent(CountriesDefinitionListener(completion))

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

        ref.addListenerForSingleValueEvent(LevelsDefinitionListener(completion))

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

        ref.addListenerForSingleValueEvent(StatesDefinitionListener(completion))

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

        ref.addListenerForSingleValueEvent(OccupationsDefinitionListener(completion))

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
        completion: (result: Result<Comm>) -> Unit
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
            handler = CommTimeoutHandler(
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
            CommTransactionHandler(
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
            date = date,
            user = user,
            status = 0,
            claimingCode = claimingCode.hexString(),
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
            date = date,
            user = user,
            status = 2,
            claimingCode = claimingCode.hexString(),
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
                    bytes = ubyteArrayOf(0u, 0u, 0u, 0u, 0u, 0u, 0u, 0u, 0u, 0u)
                )

                // The millisecond time is cut to its low 32 bits, and toUByte then keeps only the
                // lowest 8. Example: 1000 ms is 0x3E8, so byte 0xE8 is inserted.
                val time = (date.timeIntervalSince1970 * 1000).toLong().toInt()
                result.insert(time.toUByte(), at = 0)

                // Null when cloudId is not valid hex; the loop then returns null on its first
                // pass.
                var controllerData: Data? = Data.fromHexString(
                    string = cloudId
                )

                // Every byte of result is XORed into every byte of the cloud id in turn, so the
                // output is as long as the decoded cloud id. Example: with only the byte 0xE8
                // nonzero, cloud id 0A0B becomes E2E3.
                for (component in result) {

                    val next = controllerData?.map { item ->
                        (item xor component)
                    }

                    controllerData = Data(
                        items = next ?: return null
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
            completion = DeleteAdministratorCallback(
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

        ref.addListenerForSingleValueEvent(AdministratorListener(completion))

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
        val notificationKey = notificationsRef.push().key

        // The author is looked up from the notification's authorKey, not from the recipient.
        getPublicUser(
            publicUser = notification.authorKey,
            completion = AddNotificationCallback(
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
                user = snapshot.key!!,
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
                handler = ParticipantsTimeoutHandler(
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
                ParticipantsTransactionHandler(
                    /* queue = */ queue,
                    /* timer = */ timeoutTimer,
                    /* exited = */ exited,
                    /* completion = */ completion
                ),
                false
            )

        } else {

            ref.addListenerForSingleValueEvent(ParticipantsListener(completion))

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

        ref.addListenerForSingleValueEvent(LogsListener(completion))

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

        ref.addListenerForSingleValueEvent(NotesListener(completion))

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
            completion = AddNoteCallback(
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

        ref.addListenerForSingleValueEvent(NoteListener(completion))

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


}
