/*
 * When invoked, it cancels a pending request: it sets the shared flag, deletes the value at the
 * query reference, and completes with null.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DatabaseReference
import kotlin.jvm.internal.Ref

class AskCancelAction(private val cancel: Ref.BooleanRef,
                      private val query: DatabaseReference,
                      private val completion: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        // The flag is a shared Ref, so any other code holding the same BooleanRef sees the
        // cancellation.
        cancel.element = true
        query.setValue(null)
        completion(null)
    }
}
