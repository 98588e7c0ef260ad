/*
 * Waits on the group, then reports the shared flag's current value, which is false if any failure
 * was recorded before the wait returned.
 */
package com.tellebex.focus.cloud

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait
import kotlin.jvm.internal.Ref

internal class SharePerUserLevelWaitAndReport(
    private val group: DispatchGroup,
    private val completion: (Boolean) -> Unit,
    private val shareSuccess: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        group.wait()
        completion(shareSuccess.element)
    }
}
