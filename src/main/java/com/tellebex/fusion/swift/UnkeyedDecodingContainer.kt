package com.tellebex.fusion.swift

import kotlin.reflect.KClass

/**
 * Elements are read in order starting at currentIndex, and isAtEnd tells the caller when to stop.
 */
interface UnkeyedDecodingContainer
{
    /// A Boolean value that indicates whether there are no more elements left to be decoded
    /// in the container.
    ///
    /// - returns: true if there are no more elements left to be decoded in the container.
    val isAtEnd: Boolean

    /// The current decoding index of the container (i.e. the index of the next element to
    /// be decoded.)
    val currentIndex : Long

    /// Decodes a null value.
    ///
    /// - returns: Whether the encountered value was null.
    fun decodeNil() : Boolean

    val codingPath: Array<CodingKey>
    // The decodeIfPresent overloads return nullable types, so an absent value comes back as null.
    // The decode overloads below return non-null types.
    fun decodeIfPresent(type: KClass<Boolean>) : Boolean?
    fun decodeIfPresent(type: KClass<Byte>): Byte?
    fun decodeIfPresent(type: KClass<Double>) : Double?
    fun decodeIfPresent(type: KClass<Float>) : Float?
    fun decodeIfPresent(type: KClass<Int>) : Int?
    fun decodeIfPresent(type:KClass<Long>) : Long?
    fun<T> decodeIfPresent(tyoe:KClass<T>) : T? where T : Decodable
    fun decodeIfPresent(type: KClass<Short>) : Short?
    fun decodeIfPresent(type: KClass<String>) : String?
    fun decodeIfPresent(type: KClass<UShort>) : UShort?
    fun decodeIfPresent(type: KClass<ULong>) : ULong?
    fun decodeIfPresent(type: KClass<UByte>) : UByte?
    fun decodeIfPresent(type: KClass<UInt>): UInt?

    fun decode(type: KClass<Boolean>) : Boolean
    fun decode(type: KClass<Byte>): Byte
    fun decode(type: KClass<Double>) : Double
    fun decode(type: KClass<Float>) : Float
    fun decode(type: KClass<Int>) : Int
    fun decode(type:KClass<Long>) : Long
    // As with decodeIfPresent, the generic overload names its parameter tyoe, and named-argument
    // calls must use that spelling.
    fun<T> decode(tyoe:KClass<T>) : T where T : Decodable
    fun decode(type: KClass<Short>) : Short
    fun decode(type: KClass<String>) : String
    fun decode(type: KClass<UShort>) : UShort
    fun decode(type: KClass<ULong>) : ULong
    fun decode(type: KClass<UByte>) : UByte
    fun decode(type: KClass<UInt>): UInt

    // nested container
    fun superDecoder(): Decoder
    // The nested containers read the next element as a list or as keyed data.
    fun nestedUnkeyedContainer(): UnkeyedDecodingContainer
    fun <NestedKey> nestedContainer(keyedBy: KClass<NestedKey>) : KeyedDecodingContainer<NestedKey> where NestedKey : CodingKey
    // Unlike the encoding side's Long, this is nullable, so the element total may be unknown.
    val count: Long?
}
