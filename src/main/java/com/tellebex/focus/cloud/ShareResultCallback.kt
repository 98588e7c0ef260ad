/*
 * Records any false result in the shared flag, which is never set back to true here, then leaves
 * the dispatch group.
 */
package com.tellebex.focus.cloud

import com.tellebex.fusion.dispatch.DispatchGroup
import kotlin.jvm.internal.Ref

internal class ShareResultCallback(private val shareSuccess: Ref.BooleanRef, private val group: DispatchGroup ) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if(!value) shareSuccess.element = false
        group.leave()
    }
}
