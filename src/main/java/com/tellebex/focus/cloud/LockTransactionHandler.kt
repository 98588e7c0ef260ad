/*
 * Runs a database transaction that claims a lock node by writing a keep-alive server timestamp and
 * the user key. The outcome is then handed to the timeout queue. The shared cancel flag and timer
 * pass through to LockCompleteAction, which decides whether the completion still runs.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

internal class LockTransactionHandler(
    private val timeoutQueue: DispatchQueue,
    private val lockTimeoutSource: DispatchSourceTimer,
    private val cancel: Ref.BooleanRef,
    private val completion: (String?) -> Unit,
    private val userKey: String
): Transaction.Handler {
    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {
        // The result is delivered through timeoutQueue rather than run directly in the database
        // callback.
        timeoutQueue.async(LockCompleteAction(cancel, snapshot, error, completion, lockTimeoutSource))
    }

    override fun doTransaction(data: MutableData): Transaction.Result {
        // Whatever the node held is overwritten without being checked, so every attempt returns
        // success.
        val values = mapOf("keepAlive" to ServerValue.TIMESTAMP, "publicUser" to userKey)
        data.setValue(values)

        return Transaction.success(data)
    }
}
