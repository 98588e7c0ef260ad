package com.tellebex.fusion.swift

import com.tellebex.fusion.foundation.Data

@ExtensionGenerator(target = "String", isExtension = true)
fun String.data(using: FusionString.Encoding, allowLossyConversion: Boolean = true): Data? {
    val charset = FusionString.charsetFromEncoding(using)
    // An encoding with no matching charset yields null rather than throwing.
    return if(charset == null) { null } else {
        val bytes = this.toByteArray(charset)
        val copy = bytes.copyOf(bytes.size)
        // asUByteArray reads the same bytes as unsigned, so byte -1 becomes 255.
        return Data(copy.asUByteArray())
    }
}
