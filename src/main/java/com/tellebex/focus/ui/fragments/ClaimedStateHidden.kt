/*
 * Hides its element in every state except CLAIMED, including UNKNOWN and CLAIMED_BY_OTHER_PROJECT.
 */
package com.tellebex.focus.ui.fragments

class ClaimedStateHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        return fragment.state != NetworkControllerInputFragment.ClaimingState.CLAIMED
    }
}
