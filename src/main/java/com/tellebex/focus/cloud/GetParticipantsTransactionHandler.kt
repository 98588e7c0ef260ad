/*
 * Fetches participants through a database transaction whose doTransaction returns the data
 * unchanged, so onComplete receives the node's current snapshot. The outcome is not handled on the
 * callback thread: it is posted to the timeout queue as a GetParticipantsCompleteAction. That
 * action shares the cancel flag and the timer with the cancellation path.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

internal class GetParticipantsTransactionHandler(private val timeoutQueue: DispatchQueue,
                                                private val timeoutSource: DispatchSourceTimer,
                                                private val cancel: Ref.BooleanRef,
                                                private val completion: (Array<CloudDataManager.Participant>?) -> Unit) : Transaction.Handler {
    /**
     * committed is ignored; only the error and the snapshot decide what the completion receives.
     */
    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) { timeoutQueue.async(GetParticipantsCompleteAction(cancel, snapshot, error, completion, timeoutSource)) }
    override fun doTransaction(data: MutableData): Transaction.Result { return Transaction.success(data) }
}
