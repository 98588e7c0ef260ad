/*
 * Sets the shared cancel flag and reports null, so a later lock completion is skipped.
 */
package com.tellebex.focus.cloud

import kotlin.jvm.internal.Ref

internal class LockCancelAction(
    private val cancel: Ref.BooleanRef,
    private val completion: (String?) -> Unit
): () -> Unit {
    override fun invoke() {
        cancel.element = true
        completion(null)
    }
}
