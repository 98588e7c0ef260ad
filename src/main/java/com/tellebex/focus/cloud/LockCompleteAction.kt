/*
 * Delivers a lock transaction result to the completion. On success it passes the snapshot key, and
 * otherwise null. It does nothing if the shared cancel flag is already set.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

internal class LockCompleteAction(
    private val cancel: Ref.BooleanRef,
    private val snapshot: DataSnapshot?,
    private val error: DatabaseError?,
    private val completion: (String?) -> Unit,
    private val timer: DispatchSourceTimer
): () -> Unit {
    override fun invoke() {
        // The lock request was already cancelled (e.g. by the timeout)
        if (cancel.element) return

        // Success needs a snapshot and no error, and only then is the timeout timer stopped.
        if (snapshot != null && error == null) {
            completion(snapshot.key)
            timer.cancel()
        } else {
            completion(null)
        }
    }
}
