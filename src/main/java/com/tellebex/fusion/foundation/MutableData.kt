package com.tellebex.fusion.foundation

/**
 * Data that can grow: bytes are appended at the end.
 */
class MutableData : Data {
    constructor() : super()

    constructor(bytes: Collection<UByte>) : super(bytes)

    @OptIn(ExperimentalUnsignedTypes::class)
    constructor(elements: Array<UByte>) : super(elements)

    fun append(byte: UByte) {
        bytes.add(byte)
    }

    /**
     * Appends other Data, an unsigned byte array or a list of bytes, in order.
     */
    fun append(elements: Collection<UByte>) {
        bytes.addAll(elements.toList())
    }

    fun append(elements: Array<UByte>) {
        bytes.addAll(elements)
    }

    /**
     * Puts the byte before the one now at the index; an index equal to the size appends it.
     */
    fun insert(byte: UByte, at: Int) {
        bytes.add(at, byte)
    }

    /**
     * Empties the data.
     */
    fun removeAll() {
        bytes.clear()
    }

    companion object
}
