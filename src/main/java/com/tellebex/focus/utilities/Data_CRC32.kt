package com.tellebex.focus.utilities

import com.tellebex.fusion.foundation.Data

/**
 * 32ビットCRCを計算する。
 */
fun Data.crc32(): Data
{
    // Starts from all ones, mixes in each byte through the table while shifting right by 8, and
    // inverts the value at the end.
    var crc = UInt.MAX_VALUE

    for (i in 0 until this.size)
    {
        val index = ((crc xor this[i].toUInt()) and 0xFFu).toInt()
        crc = Crc32.crcArr[index] xor (crc shr 8)
    }

    crc = crc.inv()
    // Returns four bytes, most significant byte first.
    return Data(ubyteArrayOf(
        (crc shr 24).toUByte(),
        (crc shr 16).toUByte(),
        (crc shr 8).toUByte(),
        crc.toUByte()
    ))
}
