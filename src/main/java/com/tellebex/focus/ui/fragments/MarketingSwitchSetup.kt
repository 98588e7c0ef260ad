/*
 * Labels the marketing-emails switch from a string resource and binds it to the fragment's
 * receiveMarketingEmails field.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SwitchElement

class MarketingSwitchSetup constructor (private val fragment: AccountFragment) : (SwitchElement) -> Unit {
    override fun invoke(it: SwitchElement) {
        it.text = fragment.getString(R.string.account_settings_receivemarketingemails)
        it.binding = fragment.receiveMarketingEmails
    }
}
