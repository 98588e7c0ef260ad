package com.tellebex.focus.utilities

import com.tellebex.focus.focus.AlertEntry

/**
 * Lets an alert entry element read and write its value and get display text.
 */
interface AlertEntryInputElementBinding
{
    fun getStringValue(): String?
    var alertEntryValue: AlertEntry
}
