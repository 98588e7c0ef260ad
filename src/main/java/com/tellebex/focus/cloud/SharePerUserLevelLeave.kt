/*
 * Clears the shared flag on failure but never sets it back to true, then leaves the group, so one
 * failure keeps the flag false.
 */
package com.tellebex.focus.cloud

import com.tellebex.fusion.dispatch.DispatchGroup
import kotlin.jvm.internal.Ref

internal class SharePerUserLevelLeave(
    private val shareSuccess: Ref.BooleanRef,
    private val group: DispatchGroup,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success == false) {
            shareSuccess.element = false
        }

        group.leave()
    }
}
