/*
 * Fires when the comm read takes too long, setting the shared flag first so a later completion is
 * dropped, then failing with CloudError.Timeout.
 */
package com.tellebex.focus.cloud

import com.tellebex.focus.cloud.CloudDataManager.CloudError
import com.tellebex.focus.cloud.CloudDataManager.Comm
import kotlin.jvm.internal.Ref

internal class GetCommTimeoutTask(private val cancel: Ref.BooleanRef,
                                 private val completion: (result: Result<Comm?>) -> Unit)
    : Function0<Unit> {

    override fun invoke() {
        cancel.element = true
        completion(Result.failure(CloudError.Timeout()))
    }
}
