/*
 * Labels a string input with the localized last-name text and binds it to the fragment's lastName
 * value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

internal class LastNameInitializer(private val fragment: AccountFragment) : (StringInputElement) -> Unit {

    override fun invoke(it: StringInputElement) {
        it.text = fragment.getString(R.string.account_information_lastname)
        it.binding = fragment.lastName
    }
}
