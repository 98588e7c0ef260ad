/*
 * Converts a string to and from big-endian 16-bit register words using Windows-1252. registers
 * encodes the text with the high byte first, and setRegisters decodes words back into value.
 * getRegisters recomputes the words from value on every call, so value is the only state kept.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.foundation.MutableData
import com.tellebex.fusion.swift.FusionString
import com.tellebex.fusion.swift.data

data class BEStringRegisterValue(var value: String) : RegisterValue, StringRepresentable {

    companion object {
        fun registers(value: String): Array<Int> {
            // If encoding returns null, the byte array is empty and the string produces no
            // registers.
            var d = value.data(FusionString.Encoding.WINDOWS_CP1252, true)?.toUByteArray() ?: ubyteArrayOf()

            if (d.size % 2 != 0) {
                // Pad register with zero at the end (the last byte represents a final '\0' byte)
                d += 0u
            }
            var regs: Array<UShort> = arrayOf()
            for (i in 0..(d.size - 1) step 2) {
                val hi = d[i].toUShort()
                val lo = d[i + 1].toUShort()
                // For example, "AB" (bytes 0x41 and 0x42) becomes the word 0x4142. "ABC" is padded
                // to 0x4142 and 0x4300.
                val word = ((hi.toInt() shl 8).toUShort() or lo)
                regs += word
            }
            return regs.map{ it.toInt() }.toTypedArray()
        }
    }

    constructor(registers: Array<Int>) : this("") {
        setRegisters(registers)
    }

    override fun getCopy(): BEStringRegisterValue {
        return copy(value)
    }

    override fun getRegisters(): Array<Int> {
        return registers(value)
    }

    override fun setRegisters(value: Array<Int>) {
        val d = MutableData()
        for (register in value) {
            val constructorImpl = register.toUShort()
            val bytes: UByteArray = ubyteArrayOf(((constructorImpl.toInt() shr 8) and 0xff).toUByte(), (constructorImpl.toInt() and 0xff).toUByte())
            // Only the high byte is tested, so a zero low byte is still appended and then removed
            // by the trim below. For example, 0x4300 decodes to "C".
            if (bytes[0].toInt() == 0) {
                // Assume end-of-string as soon as we find a zero
                break
            }
            d.append(bytes)
        }

        // If decoding fails the value is the empty string. The trim removes NUL characters from
        // both ends.
        this.value = FusionString.fromData(d, FusionString.Encoding.WINDOWS_CP1252)?.trim { it == 0.toChar() } ?: ""
    }

    override val stringValue: String
        get() {
            return value
        }
}
