/*
 * Configures the QR scan button with its label, the identifier "ScanQRCode" and a ScanQrHidden
 * predicate evaluated against the fragment's current state.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

class ScanQrButtonConfig(

    private val fragment: NetworkControllerInputFragment

) : (ButtonElement) -> Unit {

    override fun invoke(element: ButtonElement) {

        element.text = fragment.getString(R.string.networkcontroller_status_scanqrcode)
        element.hidden = ScanQrHidden(fragment)
        element.identifier = "ScanQRCode"
    }
}
