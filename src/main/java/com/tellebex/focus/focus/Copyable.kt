package com.tellebex.focus.focus

/**
 * Exposes a copy of the implementer; registers and their values use it when duplicating.
 */
interface Copyable<T> {
    fun getCopy(): T
}

/**
 * The same copy, read as a property.
 */
val <T> Copyable<T>.copy: T
    get() = getCopy()
