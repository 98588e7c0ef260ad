/*
 * Hides the scan button once the state is CLAIMED, when ID entry is not allowed, or when the
 * fragment has no capture device.
 */
package com.tellebex.focus.ui.fragments

class ScanQrHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        return fragment.state == NetworkControllerInputFragment.ClaimingState.CLAIMED ||
                !fragment.allowNCIDEntry ||
                !fragment.hasCaptureDevice
    }
}
