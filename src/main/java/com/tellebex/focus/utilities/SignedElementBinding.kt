package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Register

/**
 * Read-only signed value source with range, multiplier and units for display.
 */
interface SignedElementBinding {
    val signedValue: Int
    fun getStringValue(): String?
    fun getFormattedStringValue(): String?
    fun getMultiplier(): Int
    fun getMinValue(): Int
    fun getMaxValue(): Int
    fun getFormattedMinValue(): String
    fun getFormattedMaxValue(): String
    fun getUnits(): Register.Units
}
