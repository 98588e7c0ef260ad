/*
 * Reads a comm node through a transaction that writes nothing back and forwards the result to the
 * timeout queue as a GetCommCompleteTask. It carries the queue, timer, cancel flag and completion
 * that task needs, so completion and timeout are both judged on the same queue.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.tellebex.focus.cloud.CloudDataManager.Comm
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

class GetCommTransactionHandler(private val timeoutQueue: DispatchQueue,
                                private val getCommTimeoutSource: DispatchSourceTimer,
                                private val cancel: Ref.BooleanRef,
                                private val completion: (result: Result<Comm?>) -> Unit)
    : Transaction.Handler {

    override fun onComplete(p0: DatabaseError?, p1: Boolean, p2: DataSnapshot?) {
        // The error and committed flag are not passed on; the task works from the snapshot alone,
        // treating null as no Comm.
        timeoutQueue.async(GetCommCompleteTask(cancel, p2, completion, this, getCommTimeoutSource))
    }

    override fun doTransaction(p0: MutableData): Transaction.Result {
        // Committing the data unchanged leaves the node as it was, and onComplete then receives
        // its current snapshot.
        return Transaction.success(p0)
    }
}
