/*
 * Holds a six-byte MAC address, read from colon-separated or plain hex text or from six-byte Data,
 * and formatted back to either form. Every input passes through the bytes setter, which replaces
 * an array of the wrong length with all zeros. An all-zero address counts as invalid and formats
 * as an empty string. Equality and hashing compare byte contents, and the Parcelable support
 * writes and reads the bytes as a byte array.
 */
package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable
import com.tellebex.fusion.foundation.Data

data class MACAddress(
    private var _bytes: UByteArray = UByteArray(LENGTH)
) : Copyable<MACAddress>, Parcelable {

    var bytes: UByteArray
        get() = _bytes;
        // A value of the wrong length resets the address to all zero bytes
        internal set(value) {
            _bytes = when (value.size) {
                LENGTH -> value
                else -> UByteArray(LENGTH)
            }
        }

    val stringValue: String
        get() {
            if (!this.isValid) return ""
            // %02X gives two uppercase digits per byte, for example 0A:1B:2C:3D:4E:5F;
            // rawStringValue uses lowercase digits with no separators.
            return this.bytes.joinToString ( separator = ":", transform = { String.format("%02X", it.toInt() and 0xff)})
        }

    val rawStringValue: String
        get() {
            if (!this.isValid) return ""
            return this.bytes.joinToString ( separator = "", transform = { String.format("%02x", it.toInt() and 0xff)})
        }

    /**
     * Only 17 characters split on colons or 12 characters split into pairs are accepted, so
     * "0A:1B:2C:3D:4E:5F" yields six parts. mapNotNull drops any part that fails hex parsing, so
     * the later size check then leaves the address all zero.
     */
    constructor(string: String) : this() {
        var bytes: UByteArray = UByteArray(LENGTH)

        var byteStrings = listOf<String>()
        if (string.length == 17) byteStrings = string.split(":")
        else if (string.length == 12) byteStrings = string.chunked(2)

        if (byteStrings.size == LENGTH) {
            val uBytes = byteStrings.mapNotNull { s ->
                try {
                    s.toInt(16).toUByte()
                } catch (e: Exception) {
                    null
                }
            }.toUByteArray()

            if (uBytes.size == LENGTH) {
                bytes = uBytes;
            }
        }

        this.bytes = bytes
    }

    constructor(data: Data) : this() {
        // Data of any other size leaves the address all zero.
        if (data.size == LENGTH) {
            this.bytes = data.toUByteArray().sliceArray(0..5)
        }
    }

    val isValid: Boolean
        get() = !(_bytes contentEquals UByteArray(LENGTH))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MACAddress) return false
        return _bytes contentEquals other._bytes
    }

    override fun hashCode(): Int {
        return _bytes.contentHashCode()
    }

    override fun getCopy(): MACAddress {
        // copyOf gives the copy its own byte array, so changing one address does not change the
        // other.
        return MACAddress(this._bytes.copyOf())
    }

    constructor(parcel : Parcel) : this() {
        val bytes = ByteArray(LENGTH)
        parcel.readByteArray(bytes)
        this.bytes = bytes.copyOf(LENGTH).toUByteArray()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bytes = ByteArray(this.bytes.size) { this.bytes[it].toByte() }
        parcel.writeByteArray(bytes)
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object {
        const val LENGTH: Int = 6

        @JvmField
        val CREATOR: Parcelable.Creator<MACAddress> = object : Parcelable.Creator<MACAddress> {
            override fun createFromParcel(parcel: Parcel): MACAddress {
                return MACAddress(parcel)
            }

            override fun newArray(size: Int): Array<MACAddress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
