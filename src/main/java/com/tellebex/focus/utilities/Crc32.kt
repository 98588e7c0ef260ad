package com.tellebex.focus.utilities

/**
 * Lookup table of the reflected CRC-32 (polynomial 0xEDB88320) that Data.crc32 uses.
 */
internal object Crc32 {
    val crcArr: UIntArray = UIntArray(256) { n ->
        var c = n.toUInt()
        repeat(8) { c = if (c and 1u != 0u) 0xEDB88320u xor (c shr 1) else c shr 1 }
        c
    }
}
