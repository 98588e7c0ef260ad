package com.tellebex.focus.table

import com.tellebex.fusion.foundation.NSNumber

/**
 * A Table element that displays the formatted number.
 * For example, the number 1.23 could be formatted as "1.2 km".
 *
 * @property stringValue The unformatted number as a `String`.
 * @property formattedStringValue The formatted number as a `String`.
 * @property suffix The units used as the number's suffix.
 * @property numberValue The unformatted number as an `NSNumber`.
 */
interface NumberBinding {
    val stringValue: String
    val formattedStringValue: String
    val suffix: String
    /**
     * Only numberValue is writable; the three strings are read-only and, in NumberWrapper, derived
     * from it.
     */
    var numberValue: NSNumber
}
