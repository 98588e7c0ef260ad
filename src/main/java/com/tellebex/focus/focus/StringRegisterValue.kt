/*
 * Holds a text value and converts it to and from 16-bit register words, with two Windows-1252
 * bytes in each word and the first byte in the low half. setRegisters decodes words until it
 * reaches one whose low byte is zero. registers encodes the text and pads an odd byte count with a
 * null.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.foundation.MutableData
import com.tellebex.fusion.swift.FusionString
import com.tellebex.fusion.swift.data
import kotlin.collections.plus
import kotlin.collections.toUByteArray

data class StringRegisterValue(var value: String): RegisterValue, StringRepresentable
{
    override val stringValue: String
        get() { return value }

    override fun getRegisters(): Array<Int> { return registers(value) }

    override fun setRegisters(value: Array<Int>)
    {
        val d = MutableData()

        for (w in value)
        {
            val w = w.toUShort()
            // For word 0x4241, b is [0x41, 0x42], so the low byte comes first in the data.
            val b = ubyteArrayOf((w and 0xFFu).toUByte(), ((w.toInt() and 0xFFFF) shr 8).toUByte())
            if (b[0] == 0u.toUByte())
            {
                // Stop at first null character
                break;
            }
            d.append(b)
        }
        // If decoding fails, the value becomes an empty string. Nulls are trimmed, such as the
        // zero high byte of a padded last word.
        this.value = (FusionString.fromData(d, FusionString.Encoding.WINDOWS_CP1252) ?: "").trim('\u0000')
    }

    constructor(registers: Array<Int>) : this("")
    {
        setRegisters(registers)
    }

    companion object
    {
        fun registers(value: String): Array<Int>
        {
            var data = (value.data(FusionString.Encoding.WINDOWS_CP1252, true) ?: ubyteArrayOf()).toUByteArray()
            if (data.size % 2 != 0)
            {
                // Pad data with null character
                data += (0u).toUByte()
            }

            var arr = (arrayOf<UShort>())

            for (ix in data.indices step 2)
            {
                // Example: "ABC" gives bytes 41 42 43 00, which become the words 0x4241 and
                // 0x0043.
                var value: Int = ((data[ix].toInt() and 0xFF) or ((data[ix + 1].toInt() and 0xFF) shl 8))

                arr += (value.toUShort())
            }
            return arr.map { it.toInt() }.toTypedArray()
        }
    }

    override fun getCopy() = copy()
}
