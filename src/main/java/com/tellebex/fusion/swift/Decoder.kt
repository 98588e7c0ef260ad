/*
 * Describes a decoder that exposes its coding path and user info. It hands out keyed, unkeyed or
 * single-value containers to read from.
 */
package com.tellebex.fusion.swift

import kotlin.reflect.KClass

interface Decoder {
    val codingPath: Array<CodingKey>
    val userInfo: Map<CodingUserInfoKey, Any>
    fun <Key : CodingKey> container(keyedBy: KClass<Any>): KeyedDecodingContainer<Key>
    fun unkeyedContainer(): UnkeyedDecodingContainer
    fun singleValueContainer(): SingleValueDecodingContainer
}
