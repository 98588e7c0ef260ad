/*
 * Orders states by their name field in natural ascending order.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager

class StateNameComparator : Comparator<CloudDataManager.State> {
    override fun compare(o1: CloudDataManager.State, o2: CloudDataManager.State): Int =
        compareValues(o1.name, o2.name)
}
