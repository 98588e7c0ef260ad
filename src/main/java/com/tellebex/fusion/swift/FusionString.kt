/*
 * Decodes Data into a String under a chosen text encoding by mapping each Encoding value to a Java
 * charset. fromData resolves the charset first and returns null when the encoding has none. It
 * then turns the data's elements into a byte array and decodes that array.
 */
package com.tellebex.fusion.swift

import com.tellebex.fusion.foundation.Data

object FusionString {
    enum class Encoding {
        ASCII,
        ISO_2022_JP,
        ISO_LATIN_1,
        ISO_LATIN_2,
        JAPANESE_EUC,
        MACOS_ROMAN,
        NEXTSTEP,
        NON_LOSSY_ASCII,
        SHIFT_JIS,
        SYMBOL,
        UNICODE,
        UTF_16,
        UTF_16_BIG_ENDIAN,
        UTF_16_LITTLE_ENDIAN,
        UTF_32,
        UTF_32_BIG_ENDIAN,
        UTF_32_LITTLE_ENDIAN,
        UTF_8,
        WINDOWS_CP1250,
        WINDOWS_CP1251,
        WINDOWS_CP1252,
        WINDOWS_CP1253,
        WINDOWS_CP1254,
    }

    fun fromData(data: Data, encoding: Encoding): String? {
        val charset = charsetFromEncoding(encoding) ?: return null
        // Each unsigned element keeps its bit pattern as a signed byte, so 200 becomes -56.
        // Malformed input is replaced rather than raising an error, so a non-null result does not
        // prove the data was valid in that encoding.
        return String(data.toTypedArray().toUByteArray().toByteArray(), charset)
    }

    /**
     * MACOS_ROMAN, NEXTSTEP, NON_LOSSY_ASCII, SYMBOL and UNICODE fall to the else branch and yield
     * null, so fromData returns null for them. Charset.forName throws if the runtime lacks the
     * named charset.
     */
    internal fun charsetFromEncoding(encoding: Encoding): java.nio.charset.Charset? {
        return when (encoding) {
            Encoding.ASCII -> Charsets.US_ASCII
            Encoding.ISO_2022_JP -> java.nio.charset.Charset.forName("ISO-2022-JP")
            Encoding.ISO_LATIN_1 -> Charsets.ISO_8859_1
            Encoding.ISO_LATIN_2 -> java.nio.charset.Charset.forName("ISO-8859-2")
            Encoding.JAPANESE_EUC -> java.nio.charset.Charset.forName("EUC-JP")
            Encoding.SHIFT_JIS -> java.nio.charset.Charset.forName("Shift_JIS")
            Encoding.UTF_16 -> Charsets.UTF_16
            Encoding.UTF_16_BIG_ENDIAN -> Charsets.UTF_16BE
            Encoding.UTF_16_LITTLE_ENDIAN -> Charsets.UTF_16LE
            Encoding.UTF_32 -> Charsets.UTF_32
            Encoding.UTF_32_BIG_ENDIAN -> Charsets.UTF_32BE
            Encoding.UTF_32_LITTLE_ENDIAN -> Charsets.UTF_32LE
            Encoding.UTF_8 -> Charsets.UTF_8
            Encoding.WINDOWS_CP1250 -> java.nio.charset.Charset.forName("windows-1250")
            Encoding.WINDOWS_CP1251 -> java.nio.charset.Charset.forName("windows-1251")
            Encoding.WINDOWS_CP1252 -> java.nio.charset.Charset.forName("windows-1252")
            Encoding.WINDOWS_CP1253 -> java.nio.charset.Charset.forName("windows-1253")
            Encoding.WINDOWS_CP1254 -> java.nio.charset.Charset.forName("windows-1254")
            else -> null
        }
    }
}
