package com.tellebex.focus.ui.fragments

class EnterNcidHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        // Same condition as ScanQrHidden, so both buttons appear and disappear together.
        return fragment.state == NetworkControllerInputFragment.ClaimingState.CLAIMED ||
                !fragment.allowNCIDEntry ||
                !fragment.hasCaptureDevice
    }
}
