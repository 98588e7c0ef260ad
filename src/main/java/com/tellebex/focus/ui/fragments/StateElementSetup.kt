/*
 * Sets up the state selection with a resource label and a binding to the fragment's state. It also
 * attaches a StateHiddenCheck that hides the element when no states apply to the selected country.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionElement

class StateElementSetup constructor (private val fragment: AccountFragment) : (SelectionElement) -> Unit {
    override fun invoke(it: SelectionElement) {
        it.text = fragment.getString(R.string.account_location_state)
        it.hidden = StateHiddenCheck(fragment)
        it.binding = fragment.state
    }
}
