/*
 * Matches SignedElementBinding except that signedValue is writable, so input elements can store
 * edits through it.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Register

interface SignedInputElementBinding {
    var signedValue: Int
    val stringValue: String
    val formattedStringValue: String
    val multiplier: Int
    val minValue: Int
    val maxValue: Int
    val formattedMinValue: String
    val formattedMaxValue: String
    val units: Register.Units
}
