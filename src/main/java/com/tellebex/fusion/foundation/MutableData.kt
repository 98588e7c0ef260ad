package com.tellebex.fusion.foundation

/**
 * Data that can grow: bytes are appended at the end.
 */
class MutableData : Data {
    constructor() : super()

    constructor(elements: Collection<UByte>) : super(elements)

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

    // Holds the hex-string factory (MutableData.fromHexString) that the cloud code declares.
    companion object
}
