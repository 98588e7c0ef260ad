package com.tellebex.focus.focus

/**
 * Holds its raw register contents, which can be replaced, and can be copied.
 */
interface RegisterValue : Copyable<RegisterValue> {
    fun getRegisters(): Array<Int>
    fun setRegisters(value: Array<Int>)
}

/**
 * The raw register contents, read and replaced as a property.
 */
var RegisterValue.registers: Array<Int>
    get() = getRegisters()
    set(value) = setRegisters(value)
