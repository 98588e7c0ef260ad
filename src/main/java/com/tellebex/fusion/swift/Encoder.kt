/*
 * Describes an encoder that exposes its coding path and user info. It hands out keyed, unkeyed or
 * single-value containers to write into.
 */
package com.tellebex.fusion.swift

import kotlin.reflect.KClass

interface Encoder {
    val codingPath: Array<CodingKey>
    val userInfo: Map<CodingUserInfoKey, Any>
    fun <Key : CodingKey> container(keyedBy: KClass<Any>): KeyedEncodingContainer<Key>
    fun unkeyedContainer(): UnkeyedEncodingContainer
    fun singleValueContainer(): SingleValueEncodingContainer
}
