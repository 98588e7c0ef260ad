package com.tellebex.focus.ui.fragments

class EnterNcidHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        // Like ScanQrHidden, except that manual entry does not depend on a camera.
        return fragment.state == NetworkControllerInputFragment.ClaimingState.CLAIMED ||
                !fragment.allowNCIDEntry
    }
}
