package com.tellebex.focus.cloud

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Date

class CloudDataManager {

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

    data class Comm(
        var project: String?,
        var ncPulseTimestamp: Date
    )

    
    
    companion object {
        // Response handling
        private lateinit var queries: MutableMap<ChildEventListener, ChildEventListenerWrapper>
    }
    
    /**
     * Keeps the reference a listener was attached to, because removeEventListener must be called
     * on that same reference to detach it.
     */
    open class ObserverWrapper<T>(var query: DatabaseReference, var handle: T)
    class ChildEventListenerWrapper(query: DatabaseReference, handle: ChildEventListener) :
        ObserverWrapper<ChildEventListener>(query, handle)
    class ValueEventListenerWrapper(query: DatabaseReference, handle: ValueEventListener) :
        ObserverWrapper<ValueEventListener>(query, handle)

    fun ask (question: String, cloudId: String, lock: String, timeout: Int, completion: (String) -> Unit) : ChildEventListenerWrapper {
        val messages = FirebaseDatabase.getInstance().getReference("comm")
            .child(cloudId)
            .child("msgs")
        val messageRef = messages.push()

        // Setup response listeners
        // The timeout handler fires after `timeout` ms, then repeats every `timeout / 5` ms
        val queue = DispatchQueue("AskTimeoutQueue")
        val source = DispatchSource.makeTimerSource(flags = DispatchSource.TimerFlags(), queue)
        /**
         * Set by the timeout handler so that a response arriving afterwards is ignored instead of
         * completing a second time.
         */
        var didTimeout = false
        val timeoutEventHandler: () -> Unit = {
            Log.e("TIMEOUT", "The question took too long to return")
            didTimeout = true
            completion("")
            messageRef.removeValue() // Clear from server
        }
    

        source.setEventHandler(handler = timeoutEventHandler)
        val deadline = DispatchTime.now() + DispatchTimeInterval.MILLISECONDS(timeout.toLong())
        /**
         * Integer division: a 5000 ms timeout gives a first fire at 5000 ms and then one every
         * 1000 ms.
         */
        val repeating = DispatchTimeInterval.MILLISECONDS(timeout.toLong() / 5)
        source.schedule(deadline = deadline, repeating = repeating)
        source.resume()

        val handle = object : ChildEventListener {
            // A cancelled listener ends the exchange like a timeout: timer stopped, empty result,
            // message node deleted.
            override fun onCancelled(error: DatabaseError) {
                source.cancel()
                completion("")
                messageRef.removeValue()
            }

            override fun onChildAdded(snapshot: DataSnapshot, p1: String?) {
                if (didTimeout) {
                    return
                }
                // Non-string or empty child values are skipped and the timer keeps running.
                val response = snapshot.value as? String ?: ""
                if (response.isEmpty()) {
                    return
                }

                // Valid response for lock, stop timer
                // Cleanup
                messageRef.removeValue()
                source.cancel()
                completion(response)
            }

            override fun onChildChanged(snapshot: DataSnapshot, p1: String?) {
                if (didTimeout) {
                    return
                }
                val response = snapshot.value as? String ?: ""
                if (response.isEmpty()) {
                    return
                }

                // Valid response for lock, stop timer
                // Cleanup
                messageRef.removeValue()
                source.cancel()
                completion(response)
            }

            override fun onChildRemoved(p0: DataSnapshot) {
            }

            override fun onChildMoved(p0: DataSnapshot, p1: String?) {
            }
        }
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

    fun getCloudId (project: String, completion: (String) -> Unit) {
        val ref = FirebaseDatabase.getInstance().getReference("projectCloudIds").child(project)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing cloud id, a non-string value and a cancelled read all give "", so
                // callers cannot tell them apart.
                completion(snapshot.value as? String ?: "")
            }

            override fun onCancelled(error: DatabaseError) {
                completion("")
            }
        })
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
     * Delegates to addDeviceToken, which adds the token without removing older ones. Completion is
     * optional.
     */
    fun updateDeviceToken (token: String, completion: ((success: Boolean) -> Unit)? = null) {
        addDeviceToken(token) { success ->
            completion?.invoke(success)
        }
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
}
