/*
 * Waits on the group, then passes the completion whatever the shared success flag holds, so any
 * failure recorded before the wait returns is reported.
 */
package com.tellebex.focus.cloud

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait
import kotlin.jvm.internal.Ref

internal class ShareOneLevelWaitAndReport(
    private val group: DispatchGroup,
    private val completion: (Boolean) -> Unit,
    private val shareSuccess: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        group.wait()
        completion(shareSuccess.element)
    }
}
