/*
 * Runs on the timeout queue after the comm transaction completes and turns its snapshot into a
 * Comm holding only project and ncPulseTimestamp. Every outcome except a set cancel flag is
 * reported as success, with null for no snapshot, a non-map value or a decode error, after which
 * the timer is cancelled.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.gson.GsonBuilder
import com.tellebex.focus.cloud.Cloud.CommRaw
import com.tellebex.focus.cloud.CloudDataManager.Comm
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import com.tellebex.fusion.foundation.Date
import kotlin.jvm.internal.Ref

internal class GetCommCompleteTask(private val cancel: Ref.BooleanRef,
                                  private val snapshot: DataSnapshot?,
                                  private val completion: (result: Result<Comm?>) -> Unit,
                                  private val handler: GetCommTransactionHandler,
                                  private val gcts: DispatchSourceTimer): Function0<Unit> {
    override fun invoke() {
        // GetCommTimeoutTask sets this flag before reporting, so a completion arriving after a
        // timeout is dropped here.
        if (cancel.element)
            return

        // A null snapshot cancels the timer here because the early return skips the cancel at the
        // end.
        val comm = snapshot ?: run {
            completion(Result.success(null))
            gcts.cancel()
            return
        }

        val map = comm.value as? Map<*, *>
        if (map == null) {
            completion(Result.success(null))
        } else {
            try {
                val gson = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
                    .create()
                // Round-tripping the map through JSON lets Gson fill CommRaw from the database's
                // nested maps, with dates handled by FirebaseDateSerializer.
                val commRaw = gson.fromJson(gson.toJson(map), CommRaw::class.java)
                completion(Result.success(Comm(commRaw.project, commRaw.ncPulseTimestamp)))
            } catch (ex: Exception) { completion(Result.success((null))) }
        }

        gcts.cancel()
    }
}
