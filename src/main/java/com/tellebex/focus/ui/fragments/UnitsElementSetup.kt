/*
 * Configures the units selection with a resource label and binds it to the fragment's units
 * property.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionElement

class UnitsElementSetup constructor (private val fragment: AccountFragment) : (SelectionElement) -> Unit {
    override fun invoke(it: SelectionElement) {
        it.text = fragment.getString(R.string.account_settings_units)
        it.binding = fragment.units
    }
}
