/*
 * Declares appending values to an unkeyed encoding container. It offers single-value encode
 * overloads, whole-sequence encoders, encodeNil and encodeConditional. It also exposes codingPath,
 * count, and factories for nested keyed, unkeyed and super encoders.
 */
package com.tellebex.fusion.swift

import kotlin.reflect.KClass

interface UnkeyedEncodingContainer {
    fun encode(value: Boolean)
    fun encode(value: Byte)
    fun encode(value: Double)
    fun encode(value: Float)
    fun encode(value: Int)
    fun encode(value: Long)
    fun <T> encode(value:T) where T : Encodable
    fun <T> encode(contentsOf: T) where T: Sequence<Encodable>
    fun encode(value: String)
    fun encode(value: Short)
    fun encode(value:UByte)
    fun encode(value:ULong)
    fun encode(value:UInt)
    fun encode(value:UShort)


    /**
     * Each sequence variant has its own name. A generic bound erases to Sequence on the JVM, so
     * several encode(contentsOf:) overloads that differ only in element type would clash with each
     * other and with the Encodable version.
     */
    fun <T> encodeBool(contentsOf: T) where T: Sequence<Boolean>
    fun <T> encodeConditional(`object`:T) where T : AnyObject, T: Encodable
    fun <T> encodeDouble(contentsOf: T) where T: Sequence<Double>
    fun <T> encodeFloat(contentsOf: T) where T: Sequence<Float>
    /**
     * Int maps to Long here, the same element type as encodeInt64. encodeUInt likewise uses ULong
     * like encodeUInt64, while Int32 corresponds to Kotlin Int.
     */
    fun <T> encodeInt(contentsOf: T) where T: Sequence<Long>               //Long
    fun <T> encodeInt16(contentsOf: T) where T: Sequence<Short>
    fun <T> encodeInt32(contentsOf: T) where T: Sequence<Int>
    fun <T> encodeInt64(contentsOf: T) where T: Sequence<Long>
    fun <T> encodeInt8(contentsOf: T) where T: Sequence<Byte>
    fun encodeNil()
    fun <T> encodeString(contentsOf: T) where T: Sequence<String>
    fun <T> encodeUInt(contentsOf: T) where T: Sequence<ULong>            //ULong
    fun <T> encodeUInt16(contentsOf: T) where T: Sequence<UShort>
    fun <T> encodeUInt32(contentsOf: T) where T: Sequence<UInt>
    fun <T> encodeUInt64(contentsOf: T) where T: Sequence<ULong>
    fun <T> encodeUInt8(contentsOf: T) where T: Sequence<UByte>

    // nested container
    val codingPath: Array<CodingKey>
    val count: Long
    fun superEncoder(): Encoder
    fun nestedUnkeyedContainer(): UnkeyedEncodingContainer
    fun<NestedKey> nestedContainer(keyedBy: KClass<NestedKey>) : KeyedEncodingContainer<NestedKey> where NestedKey : CodingKey
}
