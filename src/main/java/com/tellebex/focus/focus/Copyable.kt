package com.tellebex.focus.focus

/**
 * Exposes a copy of the implementer; registers and their values use it when duplicating.
 */
interface Copyable<T> {
    val copy: T
}
