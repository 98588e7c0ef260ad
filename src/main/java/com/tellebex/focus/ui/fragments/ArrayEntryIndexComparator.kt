/*
 * Orders ArraySignedWrapper.ArrayEntry items by ascending index.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.ArraySignedWrapper

internal class ArrayEntryIndexComparator<T> : Comparator<T> {
    /**
     * Casts both arguments, so any element that is not an ArrayEntry throws ClassCastException.
     */
    override fun compare(a: T, b: T) =
        compareValues((a as ArraySignedWrapper.ArrayEntry).index,
            (b as ArraySignedWrapper.ArrayEntry).index)
}
