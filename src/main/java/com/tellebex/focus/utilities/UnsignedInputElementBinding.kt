/*
 * Contract that an unsigned-value input uses to read and write a UInt and to show its limits,
 * units and scaling.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Register

interface UnsignedInputElementBinding {

    var unsignedValue: UInt

    val minValue: UInt
    val maxValue: UInt

    val formattedMinValue: String
    val formattedMaxValue: String

    val formattedStringValue: String
    val stringValue: String

    val units: Register.Units
    val multiplier: Int
}
