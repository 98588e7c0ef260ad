/*
 * Stores an unsigned 32-bit register value as a Long and converts it to and from two 16-bit
 * register words.
 */
package com.tellebex.focus.focus

data class UnsignedIntegerRegisterValue(var value: Long) : RegisterValue, NumericRegisterValue {
    // Registers hold the low word first, then the high word
    override fun getRegisters(): Array<Int> = Companion.registers(value)

    override fun setRegisters(value: Array<Int>) {
        if (value.count() == 2) {
            // Each word is masked to 16 bits, so a sign-extended -1 counts as 0xFFFF. For example,
            // [0x5678, 0x1234] gives 0x12345678, and any count other than two gives 0.
            this.value = (value[1].toLong().and(0xFFFF).shl(16)).or(value[0].toLong().and(0xFFFF))
        } else {
            this.value = 0L
        }
    }

    override fun getNumericValue(): Long = value

    constructor(registers: Array<Int>) : this(0) {
        this.registers = registers
    }

    override fun getCopy() = copy()

    companion object {
        fun registers(value: Long) = value.let {
            // Each word is returned as a signed 16-bit Int, so 0xFFFF becomes -1.
            arrayOf((it.and(0xFFFF).toUShort().toShort().toInt()), (it.shr(16).toUShort().toShort().toInt()))
        }
    }
}
