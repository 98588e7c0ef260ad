/*
 * Holds a Long split across two 16-bit register words, low word first.
 */
package com.tellebex.focus.focus

data class SignedIntegerRegisterValue(var value: Long) : RegisterValue, NumericRegisterValue {

    companion object {
        /**
         * For 0x12345 the words are 0x2345 and 0x1.
         */
        fun registers(value: Long) =
            arrayOf(value.and(0xFFFF).toInt(),
                value.shr(16).toInt())
    }

    constructor(value: Int) : this(value.toLong())

    constructor(registers: Array<Int>): this(0L) {
        setRegisters(registers)
    }

    override fun getRegisters() = registers(value)

    override fun setRegisters(value: Array<Int>) {
        if(value.size == 2) {
            // Recombines the low word with the high word shifted up 16 bits; input of any other
            // length yields 0.
            this.value = (value[0] or (value[1].shl(16))).toLong()
        } else {
            this.value = 0L
        }
    }

    override fun getNumericValue() = value.toLong()

    override fun getCopy() = copy()
}
