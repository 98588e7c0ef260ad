/*
 * Function type that compares two values and returns an ordering result.
 */
package com.tellebex.fusion.foundation

typealias Comparator<T> = (T, T) -> ComparisonResult
