/*
 * Labels a string input with the localized first-name text and binds it to the fragment's
 * firstName value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

internal class FirstNameInitializer(private val fragment: AccountFragment) : (StringInputElement) -> Unit {

    override fun invoke(it: StringInputElement) {
        it.text = fragment.getString(R.string.account_information_firstname)
        it.binding = fragment.firstName
    }
}
