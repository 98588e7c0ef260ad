/*
 * Leaves the save group when the UART parameter write finishes, whatever its result.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

internal class SaveUartParamLeaveCallback(
    private val group: DispatchGroup
): (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        group.leave()
    }
}
