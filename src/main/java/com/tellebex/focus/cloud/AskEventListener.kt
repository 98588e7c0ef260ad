/*
 * Listens to the children of a request node and hands each relevant event to the timeout queue, so
 * results are produced there rather than inside the database callback. Added children become
 * AskAnswerTask runs and a cancelled listener becomes an AskCancelTask run; both get the same
 * cancel flag, reference, completion and timer.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

class AskEventListener(private val timeoutQueue: DispatchQueue,
                       private val timeoutSource: DispatchSourceTimer,
                       private val cancel: Ref.BooleanRef,
                       private val query: DatabaseReference,
                       private val completion: (result: String?) -> Unit)
    : ChildEventListener {

        override fun onCancelled(p0: DatabaseError) {
            timeoutQueue.async(AskCancelTask(cancel, query, completion, timeoutSource))
        }

        /**
         * Moves, changes and removals carry no answer, so they are ignored.
         */
        override fun onChildMoved(p0: DataSnapshot, p1: String?) {}

        override fun onChildChanged(p0: DataSnapshot, p1: String?) {}

        override fun onChildAdded(p0: DataSnapshot, p1: String?) {
            timeoutQueue.async(AskAnswerTask(cancel, p0, query, completion, timeoutSource))
        }

        override fun onChildRemoved(p0: DataSnapshot) {}
    }
