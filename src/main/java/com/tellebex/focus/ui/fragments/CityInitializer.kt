/*
 * Labels a string input with the localized city text and binds it to the fragment's city value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

internal class CityInitializer(private val fragment: AccountFragment) : (StringInputElement) -> Unit {

    override fun invoke(it: StringInputElement) {
        it.text = fragment.getString(R.string.account_location_city)
        it.binding = fragment.city
    }
}
