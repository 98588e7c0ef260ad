/*
 * Hides the claim button once anyone has claimed the controller, when no project is set, or while
 * the address equals a default MACAddress(). With NOT_CLAIMED, a project and a real address, the
 * button shows.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.MACAddress

class ClaimNcHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        return fragment.state == NetworkControllerInputFragment.ClaimingState.CLAIMED ||
                fragment.state == NetworkControllerInputFragment.ClaimingState.CLAIMED_BY_OTHER_PROJECT ||
                fragment.viewModel.project == null ||
                fragment.macAddress.stringValue == MACAddress().stringValue
    }
}
