/*
 * Lets register values expose a Long reading as a numericValue property.
 */
package com.tellebex.focus.focus

interface NumericRegisterValue {
    fun getNumericValue(): Long
}

val NumericRegisterValue.numericValue: Long
    get() = getNumericValue()
