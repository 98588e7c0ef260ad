/*
 * A time input reads, writes and displays its value through this binding.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Time

interface TimeInputElementBinding {
    var timeValue: Time
    val stringValue: String
}
