package com.tellebex.fusion.foundation

/**
 * A 128-bit universally unique identifier, held as its 16 bytes in string order.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class UUID private constructor(private val bytes: UByteArray) : NSObject(), Comparable<UUID> {

    /**
     * A new random (version 4) identifier.
     */
    constructor() : this(java.util.UUID.randomUUID())

    constructor(uuid: java.util.UUID) : this(UByteArray(16) { i ->
        val half = if (i < 8) uuid.mostSignificantBits else uuid.leastSignificantBits
        (half ushr (8 * (7 - i % 8))).toUByte()
    })

    /**
     * A copy of the 16 bytes, so changing it leaves this identifier as it is.
     */
    val uuid: UByteArray
        get() = bytes.copyOf()

    /**
     * The canonical upper-case form, e.g. "E621E1F8-C36C-495A-93FC-0C247A3E6E5F".
     */
    val uuidString: String
        get() = toJavaUUID().toString().uppercase()

    internal fun toJavaUUID(): java.util.UUID {
        var most = 0L
        var least = 0L
        for (i in 0..7) most = (most shl 8) or bytes[i].toLong()
        for (i in 8..15) least = (least shl 8) or bytes[i].toLong()
        return java.util.UUID(most, least)
    }

    override fun compareTo(other: UUID): Int {
        for (i in 0..15) {
            val c = bytes[i].compareTo(other.bytes[i])
            if (c != 0) return c
        }
        return 0
    }

    override fun equals(other: Any?): Boolean = other is UUID && other.bytes.contentEquals(bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String = uuidString

    companion object {
        private val FORM = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

        /**
         * Parses the 8-4-4-4-12 hex form, in either case; anything else gives null.
         */
        fun fromUUIDString(string: String): UUID? {
            if (!FORM.matches(string)) return null
            return UUID(java.util.UUID.fromString(string))
        }
    }
}
