/*
 * Orders arrays of index entries by the index of each array's first entry; the arrays must be
 * non-empty.
 */
package com.tellebex.focus.focus

import com.tellebex.focus.focus.Device.IndexLists.IndexEntry

class IndexEntryArrayComparator: Comparator<Array<IndexEntry>> {
    override fun compare(array1: Array<IndexEntry>, array2: Array<IndexEntry>): Int {
        return compareValues(array1.first().index, array2.first().index)
    }
}
