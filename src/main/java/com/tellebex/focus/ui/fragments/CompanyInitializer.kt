/*
 * Labels a string input with the localized company text and binds it to the fragment's company
 * value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

internal class CompanyInitializer(private val fragment: AccountFragment) : (StringInputElement) -> Unit {

    override fun invoke(it: StringInputElement) {
        it.text = fragment.getString(R.string.account_information_company)
        it.binding = fragment.company
    }
}
