/*
 * Sets the shared cancel flag, so a later GetParticipantsCompleteAction does nothing, then reports
 * null.
 */
package com.tellebex.focus.cloud

import kotlin.jvm.internal.Ref

internal class GetParticipantsCancelAction(private val cancel: Ref.BooleanRef, private val completion: (Array<CloudDataManager.Participant>?) -> Unit) : (() -> Unit) {
    override operator fun invoke() { cancel.element = true; completion(null) }
}
