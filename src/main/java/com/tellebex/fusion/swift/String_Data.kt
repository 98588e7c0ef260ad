package com.tellebex.fusion.swift

import com.tellebex.fusion.foundation.Data

@ExtensionGenerator(target = "String", isExtension = true)
fun String.data(using: FusionString.Encoding, allowLossyConversion: Boolean = true, terminate: Boolean = false): Data? {
    val charset = FusionString.charsetFromEncoding(using)
    // An encoding with no matching charset yields null rather than throwing.
    return if(charset == null) { null } else {
        if (!allowLossyConversion && !charset.newEncoder().canEncode(this)) return null
        val bytes = this.toByteArray(charset)
        // With terminate, the copy is one longer and ends in a NUL byte.
        val copy = bytes.copyOf(bytes.size + if (terminate) 1 else 0)
        // asUByteArray reads the same bytes as unsigned, so byte -1 becomes 255.
        return Data(copy.asUByteArray())
    }
}

/**
 * The same conversion in call form, data(string, encoding).
 */
fun data(string: String, using: FusionString.Encoding, allowLossyConversion: Boolean = true): Data? =
    string.data(using, allowLossyConversion)
