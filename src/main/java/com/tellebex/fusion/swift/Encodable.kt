/*
 * Lets a type write itself to an Encoder; the default encode writes nothing.
 */
package com.tellebex.fusion.swift

interface Encodable {
    fun encode(encoder: Encoder) {}
}
