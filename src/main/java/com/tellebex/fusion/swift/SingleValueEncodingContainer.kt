package com.tellebex.fusion.swift

/**
 * Encodes one value per container. The overload follows the argument's static type, so a Byte
 * widened to Int is encoded as Int.
 */
interface SingleValueEncodingContainer
{
    /// Encodes a single `Bool` value.
    fun encode(value:Boolean)

    /// Encodes a single `Byte` value.
    fun encode(value:Byte)

    /// Encodes a single `Double` value.
    fun encode(value:Double)

    /// Encodes a single `Float` value.
    fun encode(value:Float)

    /// Encodes a single `Int` value.
    fun encode(value:Int)

        /// Encodes a single `Long` value.
    fun encode(value:Long)

    /// Encodes a single `Encodable` value.
    fun <T> encode(value:T) where T : Encodable
    /// Encodes a single `String` value.
    fun encode(value:String)

    /// Encodes a single `Short` value.
    fun encode(value:Short)

    /// Encodes a single `UByte` value.
    fun encode(value:UByte)

    /// Encodes a single `ULong` value.
    fun encode(value:ULong)

    /// Encodes a single `UInt` value.
    fun encode(value:UInt)

    /// Encodes a single `UShort` value.
    fun encode(value:UShort)

    /// Encodes a null value.
    fun encodeNil()
    // Path of keys leading to this container, matching the decoding side.
    val codingPath: Array<CodingKey>
}
