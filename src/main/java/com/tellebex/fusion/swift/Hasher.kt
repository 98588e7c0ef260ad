/*
 * Accepts values and raw bytes to combine; combining records nothing, and finalize always returns
 * zero.
 */
package com.tellebex.fusion.swift

class Hasher {
    open fun <H : Hashable> combine(value: H) {}
    open fun combine(bytes: UnsafeRawBufferPointer) {}
    fun finalize(): Long = 0
}
