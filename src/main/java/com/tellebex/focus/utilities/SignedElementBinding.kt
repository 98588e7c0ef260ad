/*
 * Read-only contract for a signed value with its display strings, range, multiplier and units, as
 * read by SignedElement.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Register

interface SignedElementBinding {
    val signedValue: Int
    val stringValue: String
    val formattedStringValue: String
    val multiplier: Int
    val minValue: Int
    val maxValue: Int
    val formattedMinValue: String
    val formattedMaxValue: String
    val units: Register.Units
}
