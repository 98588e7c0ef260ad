package com.tellebex.focus.modbus

import com.obdavan.util.Crc16
import com.tellebex.fusion.foundation.Data

/**
 * The Modbus RTU CRC (seeded with 0xFFFF) of com.obdavan.util.Crc16, returned low byte first as
 * the frame carries it.
 */
internal fun Data.crc16(): Data {
    val crc = Crc16.calc(toByteArray(), size).toInt()

    return Data(listOf((crc and 0xFF).toUByte(), (crc shr 8 and 0xFF).toUByte()))
}
