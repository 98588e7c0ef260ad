/*
 * Keeps a live list of the signed-in user's projects for the UI by merging two database branches,
 * the user's project nodes and snapshot nodes, into ProjectItem entries matched by key, and adds
 * each project's name, company, last access time and cached counts. An auth-state listener starts
 * all observers on sign-in and removes them on sign-out, clearing the published LiveData, and
 * onCleared does the same teardown. Every database callback takes projectSemaphore, copies the
 * current list, edits the copy, releases the semaphore and then publishes the copy. A one-shot
 * debounce timer is pushed back by each project or snapshot event and sets activationComplete to
 * true once events have been quiet for DEBOUNCE_TIME.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.corelocation.CLLocation
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Date

class ProjectsViewModel: ViewModel() {
    /**
     * Only key is in the primary constructor, so the generated equals, hashCode and copy look at
     * the key alone. The body properties are filled in later by the listeners as data arrives. An
     * item can come from the project branch, the snapshot branch, or both.
     */
    data class ProjectItem(
            var key: String
    ) {
        var creationDate:        Date? = null
        var lastModificationDate: Date? = null
        var lastAccessDate:      Date? = null
        var name:                String? = null
        var company:             String? = null
        var location:            CLLocation? = null
        /**
         * Stays null until the project's cache reports a count, and is set back to null when the
         * project node goes away while snapshots remain.
         */
        var numDevices:          Int? = null
        var numSystems:          Int? = null
        /**
         * Holds the number of entries under this key in the user's snapshots node. Zero, together
         * with hasProject, decides whether the item is dropped when the other branch disappears.
         */
        var numSnapshots:        Int = 0
        /**
         * True while users/<uid>/projects contains this key. While it is false, name and dates
         * come from the latest snapshot rather than the project's own metadata.
         */
        var hasProject:          Boolean = false
    }
    
    companion object {
        /**
         * The timer fires this long after the most recent project or snapshot event, because each
         * event re-arms it with a fresh deadline of now plus this interval.
         */
        val DEBOUNCE_TIME = DispatchTimeInterval.SECONDS(2)
        val DEBOUNCE_TIME_LEEWAY = DispatchTimeInterval.MILLISECONDS(500)
    }
    
    /**
     * Kept so that onCleared can unregister exactly this auth listener.
     */
    private var listenerHandle: CloudDataManager.AuthStateDidChangeListenerHandle? = null
    /**
     * Created in init before the auth listener can touch it. Its event handler cancels it after
     * the first fire, so a new source has to be built before it can be scheduled again.
     */
    private lateinit var debounceSource: DispatchSourceTimer
    /**
     * Holds the listener wrapper so that stopObservingNotifications can detach the same listener
     * it attached.
     */
    private var notificationsObserver: CloudDataManager.ChildEventListenerWrapper? = null
    /**
     * Besides holding the wrappers, being non-empty tells the auth callback that observers are
     * already running, so a repeated sign-in callback does not attach duplicate listeners.
     */
    private val userProjectObservers = mutableListOf<CloudDataManager.ChildEventListenerWrapper>()
    private val userSnapshotObservers = mutableListOf<CloudDataManager.ChildEventListenerWrapper>()
    /**
     * Maps each project key to the value listeners attached for it: three sharedInfo fields when a
     * current user is known, plus the project cache.
     */
    private val projectMetadataObservers = mutableMapOf<String, MutableList<CloudDataManager.ValueEventListenerWrapper>>()
    /**
     * With an initial count of 1 this works as a lock around the read, copy and edit of projects.
     * Each wait in the callbacks below is matched by exactly one signal on every path.
     */
    private val projectSemaphore = DispatchSemaphore(1)
    
    data class SnapshotInfo(
            val name: String,
            val creation: Date
    )
    
    val currentUser = MutableLiveData<String?>()
    /**
     * Grows by one for each added notification that notificationFromSnapshot can parse, and
     * shrinks by one for each parsed removal.
     */
    val notificationCount = MutableLiveData(0)
    /**
     * Always replaced with a new list and never edited in place. The ProjectItem objects inside
     * it, however, are shared with the copies that the callbacks edit.
     */
    val projects = MutableLiveData<List<ProjectItem>>(emptyList())
    /**
     * Stays false until the debounce timer fires after sign-in, and goes back to false on
     * sign-out.
     */
    val activationComplete = MutableLiveData(false)
    
    init {
        // Must run before the listener is registered, because the callback may call
        // scheduleDebounceTimer or cancelDebounceTimer on the lateinit source.
        initDebounceTimer()
        listenerHandle = CloudDataManager.addAuthStateDidChangeListener { _, user ->
            if (user == null) {
                stopObservingUserProjects()
                stopObservingNotifications()
                cancelDebounceTimer()
                projects.value = emptyList()
                notificationCount.value = 0
                currentUser.value = null
                activationComplete.setValue(false)
            } else {
                // Observers are already attached for a signed-in user, so only the current user
                // value is refreshed.
                if (userProjectObservers.isNotEmpty()) {
                    currentUser.value = user.uid
                } else {
                    // The source is cancelled after a sign-out or after it has fired once, so it
                    // is rebuilt before being scheduled and resumed again.
                    initDebounceTimerIfCancelled()
                    scheduleDebounceTimer()
                    startObservingNotifications(user.uid)
                    startObservingUserProjects(user.uid)
                    
                    // Published only after the observers and the timer are running.
                    currentUser.value = user.uid
                }
            }
        }
    }
    
    /**
     * Performs the same teardown as sign-out, and also removes the auth listener so no further
     * sign-in can restart observers on a cleared view model.
     */
    override fun onCleared() {
        listenerHandle?.let { handle ->
            CloudDataManager.removeAuthStateDidChangeListener(handle)
            listenerHandle = null
        }
        stopObservingUserProjects()
        cancelDebounceTimer()
        // Uses postValue so the reset does not depend on the calling thread.
        projects.postValue(emptyList())
        stopObservingNotifications()
    }
    
    /**
     * Subscribes to users/<uid>/notifications and counts parsed children. The database reports
     * existing children through onChildAdded when the listener is attached, so the count starts
     * from what is already stored.
     */
    @Synchronized
    private fun startObservingNotifications(userKey: String) {
        val databaseRef = CloudDataManager.databaseReference("users")
                .child(userKey)
                .child("notifications")
        val listener = object: ChildEventListener {
            override fun onCancelled(error: DatabaseError) {
                return
            }
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                val notification = CloudDataManager.notificationFromSnapshot(dataSnapshot)
                if (notification != null) {
                    // Treats a null current value as 0, so the first parsed notification yields 1.
                    notificationCount.value = (notificationCount.value ?: 0) + 1
                }
            }
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                return
            }
            
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                return
            }
            
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                val notification = CloudDataManager.notificationFromSnapshot(dataSnapshot)
                if (notification != null) {
                    notificationCount.value = (notificationCount.value ?: 0) - 1
                }
            }
        }
        // The wrapper is stored before the listener is attached, so a stop call that follows
        // always finds it.
        notificationsObserver = CloudDataManager.ChildEventListenerWrapper(databaseRef, listener)
        databaseRef.addChildEventListener(listener)
    }
    
    /**
     * Does nothing when no notification listener is attached, so it is safe to call more than
     * once.
     */
    @Synchronized
    private fun stopObservingNotifications() {
        notificationsObserver?.let { wrapper ->
            wrapper.query.removeEventListener(wrapper.handle)
            notificationsObserver = null
        }
    }
    
    /**
     * Attaches two child listeners for one user, one on the project nodes and one on the snapshot
     * nodes, which both edit the shared projects list. Metadata listeners are started and stopped
     * per project from the project listener.
     */
    @Synchronized
    private fun startObservingUserProjects(userKey: String) {
        // Observe project nodes
        var databaseRef = CloudDataManager.databaseReference("users")
                .child(userKey)
                .child("projects")
        val projectsListener = object: ChildEventListener {
            // For a key already created from the snapshot branch, marks the existing item as
            // having a project. Otherwise it appends a new item. In both cases it then starts the
            // metadata listeners and pushes back the debounce timer.
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                wait(projectSemaphore)
                var newProjectList: MutableList<ProjectItem>? = null
                this@ProjectsViewModel.projects.value?.let { projectList ->
                    newProjectList = projectList.toMutableList()
                    newProjectList?.let { list ->
                        val index = list.indexOfFirst { project ->
                            project.key == dataSnapshot.key!!
                        }
                        if (index != -1) {
                            // Changes the item object that the published list also references,
                            // because toMutableList copies only references. No new list is
                            // published in this branch.
                            list[index].hasProject = true
                            projectSemaphore.signal()
                        } else {
                            val item = ProjectItem(dataSnapshot.key!!)
                            item.hasProject = true
                            list.add(item)
                            // Releases the lock before publishing, so LiveData observers run
                            // without the semaphore held.
                            projectSemaphore.signal()
                            this@ProjectsViewModel.projects.value = list.toList()
                        }
                    }
                }
                // The elvis operator signals only when newProjectList stayed null, meaning
                // projects.value was null and the block above never ran. This keeps waits and
                // signals balanced.
                newProjectList ?: projectSemaphore.signal()
                startObservingProjectMetadata(dataSnapshot.key!!)
                // Every project event, whether an addition or a removal, pushes activationComplete
                // further out.
                extendDebounceTimer()
            }
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                return
            }
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                return
            }
            // An item with no snapshots is dropped. One that still has snapshots stays in the list
            // but loses its project counts and flag. Either way, the project's metadata listeners
            // are detached.
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                wait(projectSemaphore)
                var newProjectList: MutableList<ProjectItem>? = null
                this@ProjectsViewModel.projects.value?.let { projectList ->
                    newProjectList = projectList.toMutableList()
                    newProjectList?.let { list ->
                        val index = list.indexOfFirst { project ->
                            project.key == dataSnapshot.key!!
                        }
                        var changedItem: ProjectItem? = null
                        if (index != -1) {
                            // With numSnapshots 0 nothing else keeps the entry alive. For example,
                            // with numSnapshots 3 the item stays with hasProject false, and
                            // numDevices and numSystems set to null.
                            if (list[index].numSnapshots == 0) {
                                changedItem = list.removeAt(index)
                            } else {
                                list[index].numSystems = null
                                list[index].numDevices = null
                                list[index].hasProject = false
                                changedItem = list[index]
                            }
                        }
                        projectSemaphore.signal()
                        // Publishes only if a matching item was found. A removal for an unknown
                        // key leaves the list as it is.
                        if (changedItem != null) {
                            this@ProjectsViewModel.projects.value = list.toList()
                        }
                    }
                }
                newProjectList ?: projectSemaphore.signal()
                // Runs even for keys not in the list, which is harmless because
                // stopObservingProjectMetadata does nothing for an unknown key.
                stopObservingProjectMetadata(dataSnapshot.key!!)
                extendDebounceTimer()
            }
            override fun onCancelled(error: DatabaseError) {
                return
            }
        }
        userProjectObservers.add(CloudDataManager.ChildEventListenerWrapper(databaseRef, projectsListener))
        databaseRef.addChildEventListener(projectsListener)
        
        // Observe the snapshot nodes
        databaseRef = CloudDataManager.databaseReference("users")
                .child(userKey)
                .child("snapshots")
        // Each child of the snapshots node is keyed like a project, and its value is a map of that
        // project's snapshots. The map size becomes numSnapshots.
        val snapshotsListener = object: ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                wait(projectSemaphore)
                var newProjectList: MutableList<ProjectItem>? = null
                this@ProjectsViewModel.projects.value?.let { projectList ->
                    newProjectList = projectList.toMutableList()
                    newProjectList?.let { list ->
                        val index = list.indexOfFirst { project ->
                            project.key == dataSnapshot.key!!
                        }
                        if (index != -1) {
                            // A value that is not a map, for example a scalar, leaves numSnapshots
                            // unchanged but still republishes the list.
                            val value = dataSnapshot.value as? Map<String, Any>
                            if (value != null) {
                                list[index].numSnapshots = value.size
                            }
                            projectSemaphore.signal()
                            this@ProjectsViewModel.projects.value = list.toList()
                        } else {
                            // A snapshot-only project takes its name and dates from its newest
                            // snapshot. It keeps hasProject false until the project branch reports
                            // the same key.
                            val item = ProjectItem(dataSnapshot.key!!)
                            val value = dataSnapshot.value as? Map<String, Any>
                            if (value != null) {
                                item.numSnapshots = value.size
                                getLatestSnapshotInfo(value)?.let { info ->
                                    item.name = info.name
                                    item.creationDate = info.creation
                                    // Snapshots carry only one creation time, so the modification
                                    // date starts equal to the creation date.
                                    item.lastModificationDate = info.creation
                                }
                            }
                            list.add(item)
                            projectSemaphore.signal()
                            this@ProjectsViewModel.projects.value = list.toList()
                        }
                        extendDebounceTimer()
                    }
                }
                // Signals only when projects.value was null, which also means extendDebounceTimer
                // was not reached on that path.
                newProjectList ?: projectSemaphore.signal()
            }
            // Refreshes the snapshot count, and refreshes name and dates only when the item has no
            // project node, so values from the project's own metadata listeners are not
            // overwritten.
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                wait(projectSemaphore)
                var newProjectList: MutableList<ProjectItem>? = null
                this@ProjectsViewModel.projects.value?.let { projectList ->
                    newProjectList = projectList.toMutableList()
                    newProjectList?.let { list ->
                        val index = list.indexOfFirst { project ->
                            project.key == dataSnapshot.key!!
                        }
                        if (index != -1) {
                            val value = dataSnapshot.value as? Map<String, Any>
                            if (value != null) {
                                list[index].numSnapshots = value.size
                                if (!list[index].hasProject) {
                                    getLatestSnapshotInfo(value)?.let { info ->
                                        list[index].name = info.name
                                        list[index].creationDate = info.creation
                                        list[index].lastModificationDate = info.creation
                                    }
                                }
                            }
                            projectSemaphore.signal()
                            this@ProjectsViewModel.projects.value = list.toList()
                        } else {
                            // An unknown key still releases the lock, but nothing is published.
                            projectSemaphore.signal()
                        }
                        extendDebounceTimer()
                    }
                }
                newProjectList ?: projectSemaphore.signal()
            }
            // Sets the count to zero, and drops the item only if no project node holds it. An item
            // that still has a project stays listed with numSnapshots 0.
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                wait(projectSemaphore)
                var newProjectList: MutableList<ProjectItem>? = null
                this@ProjectsViewModel.projects.value?.let { projectList ->
                    newProjectList = projectList.toMutableList()
                    newProjectList?.let { list ->
                        val index = list.indexOfFirst { project ->
                            project.key == dataSnapshot.key!!
                        }
                        if (index != -1) {
                            list[index].numSnapshots = 0
                            if (!list[index].hasProject) {
                                list.removeAt(index)
                            }
                            projectSemaphore.signal()
                            this@ProjectsViewModel.projects.value = list.toList()
                        } else {
                            projectSemaphore.signal()
                        }
                        extendDebounceTimer()
                    }
                }
                newProjectList ?: projectSemaphore.signal()
            }
            override fun onCancelled(error: DatabaseError) {
                return
            }
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                return
            }
        }
        userSnapshotObservers.add(CloudDataManager.ChildEventListenerWrapper(databaseRef, snapshotsListener))
        databaseRef.addChildEventListener(snapshotsListener)
    }
    
    /**
     * Detaches snapshot listeners, then project listeners, then every project's metadata
     * listeners. Emptying userProjectObservers is what lets the next sign-in start observing
     * again.
     */
    @Synchronized
    private fun stopObservingUserProjects() {
        while (userSnapshotObservers.isNotEmpty()) {
            val wrapper = userSnapshotObservers.removeAt(0)
            wrapper.query.removeEventListener(wrapper.handle)
        }
        while (userProjectObservers.isNotEmpty()) {
            val wrapper = userProjectObservers.removeAt(0)
            wrapper.query.removeEventListener(wrapper.handle)
        }
        // Iterates over a copy of the keys because stopObservingProjectMetadata removes entries
        // from the map during the loop, which would otherwise break the iteration.
        for (key in projectMetadataObservers.keys.toList()) {
            stopObservingProjectMetadata(key)
        }
    }
    
    /**
     * Builds up to four value listeners for one project, stores them under projectKey, and only
     * then attaches them. Each listener finds the item by key and updates one field. The three
     * sharedInfo listeners are added only when CloudDataManager.currentUser is non-null; the cache
     * listener is always added.
     */
    @Synchronized
    private fun startObservingProjectMetadata(projectKey: String) {
        val wrappers = mutableListOf<CloudDataManager.ValueEventListenerWrapper>()
        CloudDataManager.currentUser?.let { userKey ->
            var databaseRef = CloudDataManager.databaseReference("users")
                    .child(userKey)
                    .child("projects")
                    .child(projectKey)
                    .child("sharedInfo")
                    .child("name")
            // Declared as ValueEventListener with var so the same variable can hold the company
            // and lastAccess listeners that follow.
            var listener: ValueEventListener = object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    wait(projectSemaphore)
                    var newProjectList: MutableList<ProjectItem>? = null
                    var projectItem: ProjectItem? = null
                    this@ProjectsViewModel.projects.value?.let { projectList ->
                        newProjectList = projectList.toMutableList()
                        newProjectList?.let { list ->
                            val index = list.indexOfFirst { project ->
                                project.key == projectKey
                            }
                            // If the item has already been removed from the list, the value is
                            // ignored and nothing is published.
                            if (index != -1) {
                                val name = dataSnapshot.value as? String
                                if (name != null) {
                                    list[index].name = name
                                    projectItem = list[index]
                                }
                            }
                            projectSemaphore.signal()
                            // Publishes only when a string name was actually applied. A missing or
                            // non-string value leaves the list untouched.
                            projectItem?.let {
                                this@ProjectsViewModel.projects.value = list.toList()
                            }
                        }
                    }
                    newProjectList ?: projectSemaphore.signal()
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    return
                }
            }
            wrappers.add(CloudDataManager.ValueEventListenerWrapper(databaseRef, listener))
        
            databaseRef = CloudDataManager.databaseReference("users")
                    .child(userKey)
                    .child("projects")
                    .child(projectKey)
                    .child("sharedInfo")
                    .child("company")
            listener = object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    wait(projectSemaphore)
                    var newProjectList: MutableList<ProjectItem>? = null
                    var projectItem: ProjectItem? = null
                    this@ProjectsViewModel.projects.value?.let { projectList ->
                        newProjectList = projectList.toMutableList()
                        newProjectList?.let { list ->
                            val index = list.indexOfFirst { project ->
                                project.key == projectKey
                            }
                            if (index != -1) {
                                val company = dataSnapshot.value as? String
                                if (company != null) {
                                    list[index].company = company
                                    projectItem = list[index]
                                }
                            }
                            projectSemaphore.signal()
                            projectItem?.let {
                                this@ProjectsViewModel.projects.value = list.toList()
                            }
                        }
                    }
                    newProjectList ?: projectSemaphore.signal()
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    return
                }
            }
            wrappers.add(CloudDataManager.ValueEventListenerWrapper(databaseRef, listener))
        
            databaseRef = CloudDataManager.databaseReference("users")
                .child(userKey)
                .child("projects")
                .child(projectKey)
                .child("sharedInfo")
                .child("lastAccess")
            listener = object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    wait(projectSemaphore)
                    var newProjectList: MutableList<ProjectItem>? = null
                    var projectItem: ProjectItem? = null
                    this@ProjectsViewModel.projects.value?.let { projectList ->
                        newProjectList = projectList.toMutableList()
                        newProjectList?.let { list ->
                            val index = list.indexOfFirst { project ->
                                project.key == projectKey
                            }
                            if (index != -1) {
                                // The stored value is in milliseconds and is converted to seconds
                                // for the Date, so 1500 becomes 1.5.
                                val lastAccess = dataSnapshot.value as? Long
                                if (lastAccess != null) {
                                    list[index].lastAccessDate = Date(Date.TimeIntervalType.SINCE_1970, (lastAccess.toDouble() / 1000))
                                    projectItem = list[index]
                                }
                            }
                            projectSemaphore.signal()
                            projectItem?.let {
                                this@ProjectsViewModel.projects.value = list.toList()
                            }
                        }
                    }
                    newProjectList ?: projectSemaphore.signal()
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    return
                }
            }
            wrappers.add(CloudDataManager.ValueEventListenerWrapper(databaseRef, listener))
        }
        
        // Reads projects/<key>/cache rather than a path under the user, so this listener does not
        // depend on the current user lookup above.
        val databaseRef = CloudDataManager.databaseReference("projects")
                .child(projectKey)
                .child("cache")
        val listener = object: ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                wait(projectSemaphore)
                var newProjectList: MutableList<ProjectItem>? = null
                var projectItem: ProjectItem? = null
                this@ProjectsViewModel.projects.value?.let { projectList ->
                    newProjectList = projectList.toMutableList()
                    newProjectList?.let { list ->
                        val index = list.indexOfFirst { project ->
                            project.key == projectKey
                        }
                        if (index != -1) {
                            val cache = dataSnapshot.value as? Map<String, Any>
                            // Each cache field is applied only when it has the expected type, so a
                            // partial cache updates just the fields it contains. The item is
                            // republished whenever the cache is a map, even if no field matched.
                            if (cache != null) {
                                (cache["creation"] as? Long)?.let {
                                    // Milliseconds to seconds, e.g. 2500 becomes 2.5.
                                    val creation = it.toDouble() / 1000
                                    list[index].creationDate = Date(Date.TimeIntervalType.SINCE_1970, creation)
                                }
                                (cache["lastModification"] as? Long)?.let {
                                    val modification = it.toDouble() / 1000
                                    list[index].lastModificationDate = Date(Date.TimeIntervalType.SINCE_1970, modification)
                                }
                                (cache["location"] as? Map<String, Any>)?.let { properties ->
                                    (properties["coordinates"] as? List<Number>)?.let { coordinates ->
                                        list[index].location = CLLocation(coordinates[0].toDouble(), coordinates[1].toDouble())
                                    }
                                }
                                (cache["deviceCount"] as? Long)?.let {
                                    // The database delivers whole numbers as Long here. They are
                                    // narrowed to Int for display.
                                    list[index].numDevices = it.toInt()
                                }
                                (cache["systemCount"] as? Long)?.let {
                                    list[index].numSystems = it.toInt()
                                }
                                projectItem = list[index]
                            }
                        }
                        projectSemaphore.signal()
                        projectItem?.let {
                            this@ProjectsViewModel.projects.value = list.toList()
                        }
                    }
                }
                newProjectList ?: projectSemaphore.signal()
            }
            override fun onCancelled(databaseError: DatabaseError) {
                return
            }
        }
        wrappers.add(CloudDataManager.ValueEventListenerWrapper(databaseRef, listener))
        
        // Replaces any entry already stored for this key before the new listeners are attached.
        projectMetadataObservers[projectKey] = wrappers
        wrappers.forEach { wrapper ->
            wrapper.query.addValueEventListener(wrapper.handle)
        }
    }

    /**
     * Removes the map entry before detaching, and does nothing for a key with no stored listeners.
     */
    @Synchronized
    private fun stopObservingProjectMetadata(projectKey: String) {
        projectMetadataObservers[projectKey]?.let { wrappers ->
            projectMetadataObservers.remove(projectKey)
            for (observer in wrappers) {
                observer.query.removeEventListener(observer.handle)
            }
        }
    }
    
    /**
     * Returns the name and creation time of the snapshot with the largest constantInfo.creation,
     * or null if no usable entry is found. latestCreation moves forward even when that snapshot
     * has no name copy, so later entries must beat that time. For example, with creations 1000
     * (named A) and then 3000 (no name), the result stays A at 1.0 seconds.
     */
    private fun getLatestSnapshotInfo(value: Map<String, Any>): SnapshotInfo? {
        // Starting at 0 means only a positive creation value can be selected.
        var latestCreation = 0L
        var snapshotInfo: SnapshotInfo? = null
        for (data in value) {
            (data.value as? Map<String, Any>)?.let { snapshot ->
                (snapshot["constantInfo"] as? Map<String, Any>)?.let { info ->
                    (info["creation"] as? Long)?.let { creation ->
                        if (creation > latestCreation) {
                            val copy = snapshot["sharedInfoCopy"] as? Map<String, Any>
                            if (copy != null) {
                                (copy["name"] as? String)?.let { name ->
                                    val doubleCreation = creation.toDouble() / 1000
                                    snapshotInfo = SnapshotInfo(
                                            name = name,
                                            creation = Date( Date.TimeIntervalType.SINCE_1970, doubleCreation)
                                    )
                                }
                            }
                            latestCreation = creation
                        }
                    }
                }
            }
        }
        return snapshotInfo
    }
    
    /**
     * Creates a fresh timer source on its own queue. Its handler cancels the source so it fires at
     * most once, then posts true to activationComplete from that background queue.
     */
    @Synchronized
    private fun initDebounceTimer() {
        this.debounceSource = DispatchSource.makeTimerSource(flags =  DispatchSource.TimerFlags(), queue = DispatchQueue("DebounceSource"))
        this.debounceSource.setEventHandler {
            this.debounceSource.cancel()
            this@ProjectsViewModel.activationComplete.postValue(true)
        }
    }
    
    @Synchronized
    private fun initDebounceTimerIfCancelled() {
        if (this.debounceSource.isCancelled) {
            initDebounceTimer()
        }
    }
    
    /**
     * Sets the first deadline to now plus DEBOUNCE_TIME, allowing DEBOUNCE_TIME_LEEWAY of slack,
     * and then resumes the source so it can fire.
     */
    @Synchronized
    private fun scheduleDebounceTimer() {
        this.debounceSource.schedule(
                DispatchTime.now() + DEBOUNCE_TIME,
                DEBOUNCE_TIME_LEEWAY
        )
        this.debounceSource.resume()
    }
    
    /**
     * Moves the deadline out by DEBOUNCE_TIME from now. After the timer has fired or been
     * cancelled this does nothing, so events that come later never reset activationComplete.
     */
    @Synchronized
    private fun extendDebounceTimer() {
        if (!this.debounceSource.isCancelled) {
            this.debounceSource.schedule(
                    DispatchTime.now() + DEBOUNCE_TIME,
                    DEBOUNCE_TIME_LEEWAY
            )
        }
    }
    
    /**
     * Also used on sign-out. The next sign-in rebuilds the source through
     * initDebounceTimerIfCancelled.
     */
    @Synchronized
    private fun cancelDebounceTimer() {
        this.debounceSource.cancel()
    }
}
