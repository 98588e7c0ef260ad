/*
 * Holds a register's bits as a BooleanArray and converts them to and from 16-bit words, placing
 * bit i in word i/16 at position i%16. Equality and hashing use the array contents.
 */
package com.tellebex.focus.focus

import java.nio.ByteBuffer

data class BitRegisterValue(var value: BooleanArray): RegisterValue {
    override fun getRegisters(): Array<Int> {
        return registers(value)
    }
    override fun setRegisters(value: Array<Int>) {
        // Each word yields 16 booleans, lowest bit first, so a decoded length is always a multiple
        // of 16; a 3-bit value round-trips to 16 bits.
        var bits = BooleanArray(0)
        value.forEach { int ->
            for (i in 0..15) {
                var mask = 1 shl i
                bits += (int and mask) != 0
            }
        }
        this.value = bits
    }

    override fun getCopy(): BitRegisterValue {
        return BitRegisterValue(this.value.copyOf())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitRegisterValue) return false

        if (!value.contentEquals(other.value)) return false

        return true
    }

    override fun hashCode(): Int {
        return value.contentHashCode()
    }

    companion object {
        fun registers(value: BooleanArray): Array<Int> {
            // Example: [true, false, true] packs to 5, while a set bit 15 gives 0x8000, returned
            // as -32768.
            var integers = Array<Int>((value.size + 15) / 16){0}
            for (i in value.indices step 1) {
                integers[i / 16] = integers[i / 16].or((if (value[i]) 1 else 0).shl(i%16))
            }
            // Lower 16 bits as a signed short
            return integers.map{ByteBuffer.allocate(4).putInt(it).getShort(2).toInt()}.toTypedArray()
        }
    }
    constructor(registers: Array<Int>): this(BooleanArray(0)){
        setRegisters(registers)
    }
}
