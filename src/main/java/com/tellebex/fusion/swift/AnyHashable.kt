/*
 * Wraps any Hashable value in one box type and forwards hashing to the wrapped value.
 */
package com.tellebex.fusion.swift

class AnyHashable private constructor() {
    lateinit var base: Any
        private set
    /**
     * The cast always succeeds for an instance from fromBase, because it stores an H bounded by
     * Hashable.
     */
    val hashValue: Long
        get() = (base as Hashable).hashValue

    fun hash(into: Hasher) {
        (base as Hashable).hash(into)
    }
    lateinit var customMirror: Mirror
        private set
    val description: String
        get() = ""
    val debugDescription: String
        get() = ""

    companion object {
        /**
         * The constructor is private, so this sets both lateinit fields; reading them on an
         * instance built any other way would throw.
         */
        fun <H : Hashable> fromBase(base: H): AnyHashable {
            val result = AnyHashable()
            result.base = base
            result.customMirror = Mirror(base)
            return result
        }
    }
}
