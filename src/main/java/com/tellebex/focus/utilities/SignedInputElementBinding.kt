package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Register

/**
 * Same contract as SignedElementBinding, but signedValue can be written.
 */
interface SignedInputElementBinding {
    var signedValue: Int
    fun getStringValue(): String?
    fun getFormattedStringValue(): String?
    fun getMultiplier(): Int
    fun getMinValue(): Int
    fun getMaxValue(): Int
    fun getFormattedMinValue(): String
    fun getFormattedMaxValue(): String
    fun getUnits(): Register.Units
}
