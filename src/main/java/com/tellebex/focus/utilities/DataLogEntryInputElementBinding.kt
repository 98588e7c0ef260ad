/*
 * Contract for reading, writing and showing a DataLogEntry.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.DataLogEntry

interface DataLogEntryInputElementBinding
{
    var dataLogEntryValue: DataLogEntry
    val stringValue: String
}
