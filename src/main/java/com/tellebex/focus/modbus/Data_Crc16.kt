package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Data

/**
 * Table-driven CRC seeded with 0xFFFF, returned as high byte then low byte.
 */
internal fun Data.crc16(): Data {
    var hi = 0xFF.toUByte()
    var lo = 0xFF.toUByte()

    for (idx in indices) {
        val index = (hi xor this[idx]).toInt()
        hi = (lo xor Crc16.crcHiArr[index])
        lo = Crc16.crcLoArr[index]
    }

    return Data(hi, lo)
}
