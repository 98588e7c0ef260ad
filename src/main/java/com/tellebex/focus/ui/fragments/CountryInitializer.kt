/*
 * Labels a selection element with the localized country text and binds it to the fragment's
 * country value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionElement

internal class CountryInitializer(private val fragment: AccountFragment) : (SelectionElement) -> Unit {

    override fun invoke(it: SelectionElement) {
        it.text = fragment.getString(R.string.account_location_country)
        it.binding = fragment.country
    }
}
