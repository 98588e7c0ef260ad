package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Date
import java.util.UUID
import kotlin.jvm.internal.Ref

object CloudDataManager {
	private val TRANSACTION_TIMEOUT = DispatchTimeInterval.SECONDS(2L)
	private val TRANSACTION_LEEWAY = DispatchTimeInterval.MILLISECONDS(0L)
	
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
	
	private class OpenListener(
		private val completion: (CloudProject?, CloudUserProject?) -> Unit,
		private val uid: String,
		private val projectId: String
	) : ValueEventListener {
		/**
		 * Reads the user's sharedInfo next. If that read is cancelled, the project is still
		 * returned, with a null user project.
		 */
		override fun onDataChange(snapshot: DataSnapshot) {
			val cloudProject = CloudProject(snapshot)
			
			// The user's own settings for the project are kept under the user's node
			FirebaseDatabase.getInstance().getReference("users").child(this.uid).child("projects").child(this.projectId)
				.child("sharedInfo")
				.addListenerForSingleValueEvent(object : ValueEventListener {
					override fun onDataChange(snapshot: DataSnapshot) =
						this@OpenListener.completion(cloudProject, CloudUserProject(snapshot))
					
					override fun onCancelled(error: DatabaseError) = this@OpenListener.completion(cloudProject, null)
				})
		}
		override fun onCancelled(error: DatabaseError) = this.completion(null, null)
	}
	
	fun open(project: String, completion: (CloudProject?, CloudUserProject?) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(null, null)
			return
		}
		
		FirebaseDatabase.getInstance().getReference("projects").child(project)
			.addListenerForSingleValueEvent(OpenListener(completion, uid, project))
	}
	
	private class GetNameListener(private val completion: (String?) -> Unit): ValueEventListener {
		override fun onDataChange(snapshot: DataSnapshot) = this.completion(snapshot.value as? String)
		override fun onCancelled(error: DatabaseError) = this.completion(null)
	}
	
	fun getName(project: String, user: String, completion: (String?) -> Unit) {
		FirebaseDatabase.getInstance().getReference("users").child(user).child("projects").child(project).child("sharedInfo").child("name")
			.addListenerForSingleValueEvent(GetNameListener(completion))
	}
	
	private class GetSnapshotsListener(private val completion: (Array<UserSnapshot>?) -> Unit): ValueEventListener {
		override fun onDataChange(snapshot: DataSnapshot) {
			// Entries that fail to parse are skipped. Children keep the query order, oldest
			// creation first.
			val result = snapshot.children.mapNotNull { data -> UserSnapshot(data ?: return@mapNotNull null) }
			this.completion(Array(result.size) { result[it] })
		}
		
		override fun onCancelled(error: DatabaseError) = this.completion(null)
	}
	
	fun getSnapshots(project: String, user: String, completion: (Array<UserSnapshot>?) -> Unit) {
		// Sorts on each snapshot's server-set creation timestamp.
		FirebaseDatabase.getInstance().getReference("users").child(user).child("snapshots").child(project).orderByChild("constantInfo/creation")
			.addListenerForSingleValueEvent(GetSnapshotsListener(completion))
	}
	
	private class AddSnapshotListener(
		private val completion: (Boolean) -> Unit,
		private val user: String,
		private val project: String,
		private val name: String
	): ValueEventListener {
		/**
		 * Copies the whole project node under a random key. Completion reports true before the
		 * write is confirmed.
		 */
		override fun onDataChange(snapshot: DataSnapshot) {
			FirebaseDatabase.getInstance().getReference("users").child(this.user).child("snapshots").child(this.project)
				.child(UUID.randomUUID().toString())
				.setValue(
					mapOf(
						"constantInfo" to mapOf(
							"creation" to ServerValue.TIMESTAMP,
							"version" to Cloud.Snapshot.version
						),
						"info" to mapOf("name" to this.name),
						"ProjectSnapshot" to snapshot.value
					)
				)
			
			this.completion(true)
		}
		
		override fun onCancelled(error: DatabaseError) = this.completion(false)
	}
	
	fun addSnapshot(project: String, user: String, name: String, completion: (Boolean) -> Unit) {
		FirebaseDatabase.getInstance().getReference("projects").child(project)
			.addListenerForSingleValueEvent(AddSnapshotListener(completion, user, project, name))
	}
	
	fun deleteSnapshot(snapshot: String, user: String, project: String, completion: (Boolean) -> Unit) {
		// Writing null deletes the snapshot node.
		FirebaseDatabase.getInstance().getReference("users").child(user).child("snapshots").child(project).child(snapshot).setValue(null)
		completion(true)
	}
	
	private class OpenSnapshotListener(private val completion: (Snapshot?) -> Unit): ValueEventListener {
		override fun onDataChange(snapshot: DataSnapshot) = this.completion(Snapshot(snapshot))
		override fun onCancelled(error: DatabaseError) = this.completion(null)
	}
	
	fun openSnapshot(snapshot: String, user: String, project: String, completion: (Snapshot?) -> Unit) {
		val uid = this.currentUser
		if(uid == null) {
			completion(null)
			return
		}
		
		FirebaseDatabase.getInstance().getReference("users").child(uid).child("snapshots").child(project).child(snapshot)
			.addListenerForSingleValueEvent(OpenSnapshotListener(completion))
	}
	
	private class ShareSnapshotListener(
		private val completion: (Boolean) -> Unit,
		private val user: String,
		private val project: String
	): ValueEventListener {
		/**
		 * Copies the snapshot as is, including its creation time, into the target user's node
		 * under a new random key.
		 */
		override fun onDataChange(snapshot: DataSnapshot) {
			FirebaseDatabase.getInstance().getReference("users").child(this.user).child("snapshots").child(this.project)
				.child(UUID.randomUUID().toString())
				.setValue(snapshot.value)
			
			this.completion(true)
		}
		
		override fun onCancelled(error: DatabaseError) = this.completion(false)
	}
	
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
	
	private class LockTimeoutHandler(
		private val result: Ref.BooleanRef,
		val completion: (String?) -> Unit
	): () -> Unit {
		/**
		 * Runs on workingQueue; result is set by whichever of the two handlers reports first.
		 */
		override fun invoke() {
			if(this.result.element) return
			this.result.element = true
			completion(null)
		}
	}
	
	private class LockTransactionHandler(
		private val workingQueue: DispatchQueue,
		private val timer: DispatchSourceTimer,
		private val result: Ref.BooleanRef,
		private val completion: (String?) -> Unit,
		private val uid: String
	): Transaction.Handler {
		/**
		 * A transaction that fails or is not committed never calls completion; the pending timer
		 * reports null instead.
		 */
		override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
			if(committed) {
				// Runs on the same queue as the timer handler, so checking and setting result
				// cannot interleave with a timeout.
				this.workingQueue.sync {
					if(this.result.element) return@sync
					
					this.timer.cancel()
					
					this.result.element = true
					// The key of the pushed child is the lock id that unlock and keepAlive expect.
					this.completion(currentData?.key)
				}
			}
		}
		
		override fun doTransaction(currentData: MutableData): Transaction.Result {
			// The pushed key is new, so the whole node is written without reading what was there.
			currentData.value = mapOf(
				"user" to this.uid,
				"keepAlive" to ServerValue.TIMESTAMP
			)
			return Transaction.success(currentData)
		}
	}
	
	/**
	 * The timer and the transaction race to report the lock; whichever runs first on workingQueue
	 * sets result, so completion runs exactly once. With no commit within two seconds, the timer
	 * reports null.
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
		timeout.setEventHandler(LockTimeoutHandler(result, completion))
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
