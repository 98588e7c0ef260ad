package com.tellebex.fusion.foundation

/**
 * A sorted set of distinct non-negative indices; iteration runs in ascending order.
 */
class IndexSet(indices: Iterable<Int> = emptyList()) : Iterable<Int> {
    private val indices = indices.toSortedSet()

    override fun iterator(): Iterator<Int> = indices.iterator()
}
