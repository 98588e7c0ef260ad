/*
 * Configures the claim button's label, its identifier and a ClaimNcHidden predicate, which reads
 * the fragment's state each time it is invoked.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

class ClaimNcButtonConfig(

    private val fragment: NetworkControllerInputFragment

) : (ButtonElement) -> Unit {

    override fun invoke(element: ButtonElement) {

        element.text = fragment.getString(R.string.networkcontroller_commands_claimnc)
        element.hidden = ClaimNcHidden(fragment)
        element.identifier = "ClaimNC"
    }
}
