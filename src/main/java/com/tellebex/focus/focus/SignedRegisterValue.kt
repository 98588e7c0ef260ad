/*
 * Wraps one Int as a single-word register value.
 */
package com.tellebex.focus.focus

data class SignedRegisterValue(var value: Int) : RegisterValue, NumericRegisterValue {

    companion object {
        fun registers(value: Int) = arrayOf(value)
    }

    constructor(registers: Array<Int>): this(0) {
        setRegisters(registers)
    }

    override fun getRegisters() = registers(value)

    override fun setRegisters(value: Array<Int>) {
        // Only the first word is read; an empty array gives 0, and extra words are ignored.
        this.value = value.firstOrNull() ?: 0
    }

    override fun getNumericValue() = value.toLong()

    override fun getCopy() = copy()
}
