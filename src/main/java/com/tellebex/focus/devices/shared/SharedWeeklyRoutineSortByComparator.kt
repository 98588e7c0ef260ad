/*
 * Orders ArraySignedWrapper.ArrayEntry items by their text using compareValues; an element of any
 * other type fails the cast during comparison.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.ArraySignedWrapper
import kotlin.comparisons.compareValues

class SharedWeeklyRoutineSortByComparator<T> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int = compareValues((p0 as ArraySignedWrapper.ArrayEntry).text,
            (p1 as ArraySignedWrapper.ArrayEntry).text)

}
