/*
 * Clears the shared flag on failure and never restores it, then leaves the group, so one failure
 * makes the final report false.
 */
package com.tellebex.focus.cloud

import com.tellebex.fusion.dispatch.DispatchGroup
import kotlin.jvm.internal.Ref

internal class UpdateShareLeave(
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
