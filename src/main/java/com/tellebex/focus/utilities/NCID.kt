package com.tellebex.focus.utilities

import com.tellebex.focus.focus.MACAddress
import com.tellebex.fusion.foundation.Data

/**
 * A network controller identifier, as its QR code prints it: "plnc:", the controller's MAC address
 * (12 hex digits, or six colon-separated pairs) and optionally 8 hex digits of the CRC-32 of the
 * six address bytes.
 */
class NCID(val macAddress: MACAddress) {
    companion object {
        private const val PREFIX = "plnc:"

        /**
         * Null when the prefix (any case) is missing, the address is not valid or the CRC-32 does
         * not match.
         */
        fun fromCode(code: String): NCID? {
            if (!code.lowercase().startsWith(PREFIX)) return null
            val body = code.substring(PREFIX.length).trim()
            val macLength = if (body.length == 17 || body.length == 25) 17 else 12
            if (body.length != macLength && body.length != macLength + 8) return null

            val macAddress = MACAddress(body.substring(0, macLength))
            if (!macAddress.isValid) return null

            if (body.length > macLength) {
                val crc = body.substring(macLength).toLongOrNull(16) ?: return null
                val expected = Data(macAddress.bytes).crc32().fold(0L) { acc, byte -> (acc shl 8) or byte.toLong() }
                if (crc != expected) return null
            }
            return NCID(macAddress)
        }
    }
}
