/*
 * Stores a growable list of unsigned bytes and exposes it as a read-only Collection. Constructors
 * copy bytes from arrays or collections or allocate zeros, and ranges can be copied out or sliced
 * into new Data. Equality and hashing follow the byte contents, and toString renders lowercase
 * hex.
 */
package com.tellebex.fusion.foundation

open class Data : Collection<UByte> {
    override val size: Int
        get() = bytes.size

    /**
     * Constructors copy elements into this list, and subclasses can reach it directly.
     */
    protected val bytes: MutableList<UByte> = mutableListOf()

    constructor() {

    }

    constructor(count: Int) : this() {
        // Grows the list with zeros up to count; a count of 0 gives an empty range and no bytes.
        resetBytes(0..<count)
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    constructor(elements: Array<UByte>) : this() {
        bytes.addAll(elements)
    }

    constructor(items: Collection<UByte>) : this() {
        bytes.addAll(items)
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    constructor(bytes: Array<UByte>, count: Int) : this() {
        // Keeps the first count elements, so count must not exceed the array size.
        this.bytes.addAll(bytes.sliceArray(0..<count))
    }

    constructor(bytes: Collection<UByte>, count: Int) : this() {
        this.bytes.addAll(bytes.toTypedArray().sliceArray(0..<count))
    }

    fun copyBytes(pointer: MutableList<UByte>, count: Int) {
        copyBytes(pointer, 0..<count)
    }

    fun copyBytes(pointer: MutableList<UByte>, range: IntRange) {
        for (i in range) {
            // Writes into pointer from index 0, so pointer must already hold as many elements as
            // the range; for example, range 4..7 fills pointer[0..3].
            pointer[i - range.first] = bytes[i]
        }
    }

    private fun resetBytes(range: IntRange) {
        // Pads with zeros up to range.last and then zeroes the range, so bytes outside the range
        // keep their values.
        for (i in bytes.size..range.last)
            bytes.add(0u)
        for (i in range)
            bytes[i] = 0u
    }

    fun subdata(range: IntRange): Data {
        // slice builds a new list, so the result does not share storage with this object.
        return Data(bytes.slice(range))
    }

    /**
     * The byte count, the same as the size property.
     */
    @JvmName("byteCount")
    fun size(): Int = bytes.size

    /**
     * The bytes as signed Java bytes, with the same bit patterns: 255 becomes -1.
     */
    fun toByteArray(): ByteArray = ByteArray(bytes.size) { bytes[it].toByte() }

    operator fun get(index: Int): UByte {
        return bytes[index]
    }

    override fun toString(): String {
        // Each byte becomes two lowercase hex digits, for example 10 becomes 0a.
        return bytes.joinToString("") { it.toString(16).padStart(2, '0') }
    }

    override fun contains(element: UByte): Boolean {
        return bytes.contains(element)
    }

    override fun containsAll(elements: Collection<UByte>): Boolean {
        return bytes.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return bytes.isEmpty()
    }

    override fun iterator(): Iterator<UByte> {
        return bytes.iterator()
    }

    override fun equals(other: Any?): Boolean {
        // Only another Data with equal bytes matches, and hashCode uses the same list so the two
        // stay consistent.
        return (other as? Data)?.bytes == bytes
    }

    override fun hashCode(): Int = bytes.hashCode()

    companion object
}
