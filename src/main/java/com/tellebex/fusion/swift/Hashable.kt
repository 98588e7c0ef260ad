/*
 * Requires a type to feed a Hasher and to expose a Long hash value.
 */
package com.tellebex.fusion.swift

interface Hashable {
    fun hash(into: Hasher)
    val hashValue: Long
}
