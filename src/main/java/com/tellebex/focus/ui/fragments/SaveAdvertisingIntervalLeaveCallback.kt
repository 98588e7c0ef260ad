/*
 * Leaves the save group when the advertising interval write finishes, ignoring whether it
 * succeeded.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

internal class SaveAdvertisingIntervalLeaveCallback(
    private val group: DispatchGroup
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        group.leave()
    }
}
