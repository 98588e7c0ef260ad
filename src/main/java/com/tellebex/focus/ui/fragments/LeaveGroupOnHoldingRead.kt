/*
 * Read-completion callback that leaves deviceGroup once, whether or not an error is passed.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

internal class LeaveGroupOnHoldingRead(val deviceGroup: DispatchGroup) : (Error?) -> Unit {
    override fun invoke(e: Error?) {
        deviceGroup.leave()
    }
}
