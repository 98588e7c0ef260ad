/*
 * Converts between byte data and lowercase hex text, with two characters per byte.
 */
@file:JvmName("Data_HexStringKt")

package com.tellebex.focus.cloud

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.MutableData

@ExperimentalUnsignedTypes
fun Data.Companion.fromHexString(hexString: String): Data? {
    // An odd length cannot split into whole bytes, so "abc" returns null.
    if (hexString.length % 2 != 0) {
        return null
    }

    // E.g. "0aff" splits into "0a" and "ff", giving 10 and 255; a non-hex pair throws
    // NumberFormatException instead of returning null.
    val bytes = hexString.chunked(2).map {
        it.toUByte(radix = 16)
    }

    return Data(bytes)
}

@ExperimentalUnsignedTypes
fun MutableData.Companion.fromHexString(hexString: String): MutableData? {
    val data = Data.fromHexString(hexString) ?: return null

    // Copies each byte into a fresh mutable buffer.
    val mutableData = MutableData()
    for (byte in data)
        mutableData.append(byte)

    return mutableData
}

@ExperimentalUnsignedTypes
fun Data.hexString(): String {
    return joinToString("") {
        // Padding keeps single-digit values two characters wide, so 10 becomes "0a" rather than
        // "a".
        it.toString(16).padStart(2, '0')
    }
}
