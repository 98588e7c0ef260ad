/*
 * Ends a pending request with a null result when its listener is cancelled, unless the shared flag
 * is already set, using the same clear, report, stop-timer order as the answer path.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DatabaseReference
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

internal class AskCancelTask(private val cancel: Ref.BooleanRef,
                            private val query: DatabaseReference,
                            private val completion: (result: String?) -> Unit,
                            private val ts: DispatchSourceTimer): Function0<Unit> {
    override fun invoke() {
        if (cancel.element)
            return

        query.setValue(null)
        completion(null)
        ts.cancel()
    }
}
