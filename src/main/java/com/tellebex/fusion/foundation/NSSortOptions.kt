package com.tellebex.fusion.foundation

/**
 * Options for the sorting calls of NSArray, as a set of items.
 */
class NSSortOptions(vararg arrayLiteral: Items) {
    private val items: Set<Items> = arrayLiteral.toSet()

    fun contains(item: Items): Boolean = items.contains(item)

    enum class Items {
        CONCURRENT,
        STABLE
    }
}
