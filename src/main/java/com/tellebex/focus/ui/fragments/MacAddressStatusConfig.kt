/*
 * Configures the MAC address row, bound to fragment.macAddress, which ClaimedStateHidden shows
 * only while the state is CLAIMED.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement

class MacAddressStatusConfig(

    private val fragment: NetworkControllerInputFragment

) : (StringElement) -> Unit {

    override fun invoke(element: StringElement) {

        element.text = fragment.getString(R.string.networkcontroller_status_macaddress)
        // The predicate reads the state when invoked, so it follows later state changes.
        element.hidden = ClaimedStateHidden(fragment)
        element.binding = fragment.macAddress
    }
}
