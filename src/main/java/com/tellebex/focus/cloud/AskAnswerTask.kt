/*
 * Runs on the timeout queue for each child added under a pending request and finishes the request
 * only when that child is a string named "answer"; any other child leaves the request waiting.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

internal class AskAnswerTask(private val cancel: Ref.BooleanRef,
                            private val snapshot: DataSnapshot,
                            private val query: DatabaseReference,
                            private val completion: (result: String?) -> Unit,
                            private val ts: DispatchSourceTimer) : Function0<Unit> {

    override fun invoke() {
        // Once the shared flag is set, this task reports nothing and leaves the reference and
        // timer untouched.
        if (cancel.element)
            return

        // Only a string child named "answer" completes the request
        val answer = snapshot.value as? String
        if (answer == null || snapshot.key != "answer")
            return

        // Clears the request node before reporting, and cancels the timer only after the
        // completion has run.
        query.setValue(null)
        completion(answer)
        ts.cancel()
    }
}
