/*
 * Fills a text element with the marketing-emails explanation, wrapping the fixed resource string
 * in StringWrapper to match the element's binding.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TextElement

class MarketingInfoSetup constructor (private val fragment: AccountFragment) : (TextElement) -> Unit {
    override fun invoke(it: TextElement) {
        it.binding = StringWrapper(fragment.getString(R.string.account_settings_receivemarketingemailsinfo))
    }
}
