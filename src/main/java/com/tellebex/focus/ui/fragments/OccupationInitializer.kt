/*
 * Labels a selection element with the localized occupation text and binds it to the fragment's
 * occupation value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionElement

internal class OccupationInitializer(private val fragment: AccountFragment) : (SelectionElement) -> Unit {

    override fun invoke(it: SelectionElement) {
        it.text = fragment.getString(R.string.account_information_occupation)
        it.binding = fragment.occupation
    }
}
