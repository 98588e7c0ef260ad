/*
 * Configures the manual ID entry button with its label, its visibility predicate and the
 * identifier "EnterNCID".
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

class EnterNcidButtonConfig(

    private val fragment: NetworkControllerInputFragment

) : (ButtonElement) -> Unit {

    override fun invoke(element: ButtonElement) {

        // Visibility comes from EnterNcidHidden: ScanQrHidden's condition without the camera check.
        element.text = fragment.getString(R.string.networkcontroller_status_enterncid)
        element.hidden = EnterNcidHidden(fragment)
        // Each button config in this package sets a different fixed identifier: ClaimNC,
        // RelinquishNC, ScanQRCode and EnterNCID.
        element.identifier = "EnterNCID"
    }
}
