/*
 * Configures the relinquish button with its label, the identifier "RelinquishNC" and a
 * RelinquishNcHidden predicate that reads the fragment's state whenever it is invoked.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

class RelinquishNcButtonConfig(

    private val fragment: NetworkControllerInputFragment

) : (ButtonElement) -> Unit {

    override fun invoke(element: ButtonElement) {

        element.text = fragment.getString(R.string.networkcontroller_commands_relinquishnc)
        element.hidden = RelinquishNcHidden(fragment)
        element.identifier = "RelinquishNC"
    }
}
