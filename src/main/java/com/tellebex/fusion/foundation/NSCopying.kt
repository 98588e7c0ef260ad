package com.tellebex.fusion.foundation

/**
 * An object that can give an independent copy of itself.
 */
interface NSCopying {
    fun copy(): Any
}
