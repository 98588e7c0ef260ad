package com.tellebex.focus.table

import com.tellebex.fusion.foundation.NSNumber

/**
 * A Table element that allows users to enter a number.
 * For example, the number 1.234 could be formatted as "1.2 km".
 *
 * @property stringValue The unformatted number as a `String`.
 * @property formattedStringValue The formatted number as a `String`.
 * @property suffix The units used as the number's suffix.
 * @property maxValue The maximum allowed number as an `NSNumber`.
 * @property formattedMaxValue The maximum allowed number as a formatted `String`.
 * @property minValue The minimum allowed number as an `NSNumber`.
 * @property formattedMinValue The minimum allowed number as a formatted `String`.
 * @property numberValue The unformatted number as an `NSNumber`.
 */
interface NumberInputBinding {
    val stringValue: String
    val formattedStringValue: String
    val suffix: String
    /**
     * Nothing in this interface ties numberValue to minValue or maxValue.
     */
    val maxValue: NSNumber
    /**
     * In NumberWrapper the formatted bounds carry the same units as formattedStringValue, e.g. "0
     * km" to "100 km".
     */
    val formattedMaxValue: String
    val minValue: NSNumber
    val formattedMinValue: String
    var numberValue: NSNumber
}
