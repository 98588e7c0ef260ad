/*
 * Holds a string and converts it to and from registers, one Windows-1252 byte per register
 * followed by a zero terminator. Decoding stops at the first zero register.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.MutableData
import com.tellebex.fusion.swift.FusionString
import com.tellebex.fusion.swift.data

data class WideStringRegisterValue(
    var value: String
) : RegisterValue, StringRepresentable {
    constructor(registers: Array<Int>) : this("") {
        this.registers = registers
    }

    companion object {
        /**
         * For example, "AB" becomes [0x41, 0x42, 0]. If encoding fails, the result is an empty
         * array with no terminator.
         */
        fun registers(value: String): Array<Int> = value.data(FusionString.Encoding.WINDOWS_CP1252)?.let { it.map { byte -> byte.toInt() } + 0 }?.toTypedArray() ?: arrayOf()
    }

    override val stringValue: String
        get() = value

    override fun getRegisters(): Array<Int> = registers(value)

    override fun setRegisters(fresh: Array<Int>) {
        val mutableData = MutableData()
        // Stop at the first NUL byte
        for (register in fresh) {
            // Only the low 8 bits of each register are kept, so 0x141 reads as 0x41.
            val byte = register.toUByte()
            if (byte == 0x00.toUByte()) break
            mutableData.append(byte)
        }

        this.value = FusionString.fromData(mutableData, FusionString.Encoding.WINDOWS_CP1252)?.trim('\u0000').orEmpty()
    }
    override fun getCopy() = copy()
}
