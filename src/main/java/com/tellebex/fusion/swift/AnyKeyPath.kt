/*
 * Defines a key path type whose equals and hashCode both derive from hashValue, so any two equal
 * instances also hash alike.
 */
package com.tellebex.fusion.swift

class AnyKeyPath {
    fun appending(path: AnyKeyPath): AnyKeyPath? = null
    var hashValue: Long = 0
        private set
    override fun equals(other: Any?): Boolean = other is AnyKeyPath && hashValue == other.hashValue
    override fun hashCode(): Int = hashValue.hashCode()
    fun hash(into: Hasher) {}

    companion object
}
