/*
 * Three-way outcome of a comparison: ascending, equal or descending.
 */
package com.tellebex.fusion.foundation

enum class ComparisonResult {
    ORDERED_ASCENDING,
    ORDERED_SAME,
    ORDERED_DESCENDING
}
