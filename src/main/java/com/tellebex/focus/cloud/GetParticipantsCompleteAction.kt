/*
 * Turns the result of the participants transaction into an array of participants, running as a
 * queued action. It shares a cancel flag with GetParticipantsCancelAction, and the timer it holds
 * is stopped after each result it reports.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import kotlin.jvm.internal.Ref

internal class GetParticipantsCompleteAction(private val cancel: Ref.BooleanRef, private val snapshot: DataSnapshot?, private val error: DatabaseError?, private val completion: (Array<CloudDataManager.Participant>?) -> Unit, private val timer: DispatchSourceTimer) : (() -> Unit) {
    override operator fun invoke() {
        // If cancellation already ran, this returns without calling the completion or stopping the
        // timer.
        if (cancel.element) return
        // A null snapshot or any error reports null, and the timer is stopped after each report.
        val snapshot = snapshot ?: return completion(null).also { timer.cancel() }
        if (error != null) return completion(null).also { timer.cancel() }
        var participants: Array<CloudDataManager.Participant> = arrayOf()
        snapshot.children.forEach { s -> if (s != null) { (CloudDataManager.participantFromSnapshot(s)?.let { participants += it }) } }
        completion(participants)
        timer.cancel()
    }
}
