/*
 * Blocks the calling thread until every member of group has left, then runs timerProcessed once.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait

internal class WaitThenProcess(
    private val group: DispatchGroup,
    private val timerProcessed: () -> Unit) : () -> Unit {
    override fun invoke() {
        group.wait()
        timerProcessed()
    }
}
