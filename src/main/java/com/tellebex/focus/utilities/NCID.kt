package com.tellebex.focus.utilities

import com.tellebex.focus.focus.MACAddress
import java.util.zip.CRC32

/**
 * A network controller ID as printed on the controller's QR label: "PLNC:<BACnet vendor ID>-<20 hex
 * digits>". The hex digits are the MAC address followed by the CRC32 of the vendor ID and the MAC,
 * ten bytes that the label scrambles (bytes permuted, bits flipped).
 */
class NCID(val vendorId: Int, val macAddress: MACAddress) {
    companion object {
        private const val PREFIX = "plnc:"

        /** Slot i of the label holds the flipped byte order[i] of the MAC-with-CRC. */
        private val order = intArrayOf(3, 7, 1, 5, 2, 0, 8, 6, 9, 4)

        /** Returns the NCID of a label code, or null when the code is malformed or its CRC is wrong. */
        fun fromCode(code: String): NCID? {
            val text = code.trim()
            if (!text.lowercase().startsWith(PREFIX)) return null
            val parts = text.substring(PREFIX.length).split("-")
            if (parts.size != 2) return null
            val vendorId = parts[0].toIntOrNull() ?: return null
            val hex = parts[1]
            if (hex.length != 20) return null
            val scrambled = hex.chunked(2).map { it.toIntOrNull(16) ?: return null }

            val bytes = IntArray(10)
            order.forEachIndexed { slot, index -> bytes[index] = scrambled[slot].inv() and 0xFF }
            val mac = bytes.copyOfRange(0, 6)
            val crcBytes = bytes.copyOfRange(6, 10)

            val crc = CRC32()
            crc.update(bigEndian(vendorId) + ByteArray(6) { mac[it].toByte() })
            if (!(bigEndian(crc.value.toInt()) contentEquals ByteArray(4) { crcBytes[it].toByte() })) return null

            val address = MACAddress(mac.joinToString("") { String.format("%02x", it) })
            return if (address.isValid) NCID(vendorId, address) else null
        }

        private fun bigEndian(value: Int) = byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())
    }
}
