package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.NSObject
import com.tellebex.fusion.foundation.UUID

/**
 * A Bluetooth attribute UUID. The 16-bit ("180a") and 32-bit ("0000180a") short forms stand for
 * the full UUID made from the Bluetooth base UUID, 0000xxxx-0000-1000-8000-00805F9B34FB, so
 * CBUUID("180a") equals CBUUID("0000180a-0000-1000-8000-00805f9b34fb").
 */
class CBUUID(val uuid: UUID) : NSObject() {

    /**
     * Takes a 4 or 8 hex digit short form or the full 8-4-4-4-12 form; anything else throws
     * IllegalArgumentException.
     */
    constructor(string: String) : this(
        when {
            SHORT_FORM.matches(string) ->
                UUID.fromUUIDString(string.padStart(8, '0') + BASE_SUFFIX)
            else -> UUID.fromUUIDString(string)
        } ?: throw IllegalArgumentException("Not a UUID: $string")
    )

    /**
     * The short form (upper case, e.g. "180A") for a UUID on the Bluetooth base, else the full
     * form.
     */
    val uuidString: String
        get() {
            val full = uuid.uuidString
            if (!full.endsWith(BASE_SUFFIX.uppercase())) return full
            val short = full.substring(0, 8)
            return if (short.startsWith("0000")) short.substring(4) else short
        }

    override fun equals(other: Any?): Boolean = other is CBUUID && other.uuid == uuid

    override fun hashCode(): Int = uuid.hashCode()

    override fun toString(): String = uuidString

    companion object {
        private val SHORT_FORM = Regex("[0-9a-fA-F]{4}|[0-9a-fA-F]{8}")
        private const val BASE_SUFFIX = "-0000-1000-8000-00805f9b34fb"
    }
}
