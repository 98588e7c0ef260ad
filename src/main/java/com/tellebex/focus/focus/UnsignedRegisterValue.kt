/*
 * Stores one unsigned 16-bit register value and converts it to and from a single register word.
 */
package com.tellebex.focus.focus

data class UnsignedRegisterValue(var value: UShort) : RegisterValue, NumericRegisterValue {
    override fun getRegisters(): Array<Int> = Companion.registers(value)

    override fun setRegisters(value: Array<Int>) {
        // Only the first word is used, truncated to 16 bits, so -1 reads as 65535. An empty array
        // gives 0.
        this.value = value.firstOrNull()?.toUShort() ?: 0u
    }

    override fun getNumericValue(): Long = value.toLong() and 0xFFFF

    constructor(registers: Array<Int>) : this(0u) {
        this.registers = registers
    }

    override fun getCopy() = copy()

    companion object {
        fun registers(value: UShort): Array<Int> {
            // The value is sent as a signed Int, so 65535 goes out as -1.
            return arrayOf(value.toShort().toInt())
        }
    }
}
