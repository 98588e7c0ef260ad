/*
 * Lets an alert-entry input show a label and read or write its entry.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.AlertEntry

interface AlertEntryInputElementBinding
{
    val stringValue: String?
    var alertEntryValue: AlertEntry
}
