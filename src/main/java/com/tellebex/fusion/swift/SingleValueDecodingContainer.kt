/*
 * Declares reading of a single value: the KClass passed selects the primitive overload, a generic
 * overload covers Decodable types, decodeNil tests for a null value, and codingPath gives the key
 * path to the value.
 */
package com.tellebex.fusion.swift

import kotlin.reflect.KClass

interface SingleValueDecodingContainer
{
    fun decode(type:KClass<Byte>): Byte
    fun decode(type:KClass<Double>): Double
    fun decode(type:KClass<Float>): Float
    fun decode(type:KClass<Int>): Int
    fun decode(type:KClass<Long>): Long
    fun <T> decode(tyoe:KClass<T>): T where T : Decodable
    fun decode(type:KClass<String>): String
    fun decode(type:KClass<Short>): Short
    fun decode(type:KClass<Boolean>): Boolean
    fun decode(type:KClass<UShort>): UShort
    fun decode(type:KClass<ULong>): ULong
    fun decode(type:KClass<UInt>): UInt
    fun decode(type:KClass<UByte>): UByte
    fun decodeNil(): Boolean

    val codingPath: Array<CodingKey>
}
