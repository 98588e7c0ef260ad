package com.tellebex.focus.focus

/**
 * A class for wrapping IP addresses
 * @constructor creates a null address or from a string form
 */
data class IPAddress(
    private var _bytes: UByteArray = UByteArray(LENGTH) { 0u }) : Copyable<IPAddress>
{
    /**
     * The four individual bytes that represent the IP address
     */
    var bytes: UByteArray
        internal set(newValue)
        {
            _bytes = if (newValue.size == LENGTH) newValue else UByteArray(LENGTH) { 0u }
        }
        get()
        {
            return _bytes
        }

    val stringValue: String
        get()
        {
            return bytes.joinToString(".") { "$it" }
        }

    /**
     * Constructs an IPAddress from the String representation. If String is invalid then a
     * null address is set
     * @param address a string interpretation of the ip address
     */
    constructor(address: String) : this()
    {
        val parts = address.split(".")
        // Any count of parts other than four gives the zero address, for example "10.0.0".
        if (parts.size == 4)
        {
            var byteArray: UByteArray = ubyteArrayOf()
            for (part in parts)
            {
                try
                {
                    // toUByte throws for non-numeric text or values above 255, such as "256". One
                    // bad part resets the whole address to zero.
                    byteArray += part.toUByte()
                }
                catch (err: Exception)
                {
                    byteArray = UByteArray(4) { 0u }
                    break
                }
            }
            bytes = byteArray
        }
        else
        {
            bytes = UByteArray(4) { 0u }
        }
    }

    companion object
    {
        /**
         * The number of bytes in an IPAddress
         */
        const val LENGTH: Int = 4
    }

    /**
     * Gives an exact copy of this Copyable object
     * @return an exact copy of this IPAddress
     */
    override fun getCopy(): IPAddress = IPAddress(_bytes.toList().toUByteArray())

    override fun equals(other: Any?): Boolean =
        other is IPAddress && _bytes.contentEquals(other._bytes)

    override fun hashCode(): Int = _bytes.contentHashCode()
}
