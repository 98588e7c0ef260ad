/*
 * Orders index entries by ascending index; entries with equal indices compare as equal.
 */
package com.tellebex.focus.focus

import com.tellebex.focus.focus.Device.IndexLists.IndexEntry

class IndexEntryIndexComparator: Comparator<IndexEntry> {
    override fun compare(entry1: IndexEntry, entry2: IndexEntry): Int {
        return compareValues(entry1.index, entry2.index)
    }
}
