/*
 * Orders occupations by their name field in natural ascending order.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager

class OccupationNameComparator : Comparator<CloudDataManager.Occupation> {
    override fun compare(o1: CloudDataManager.Occupation, o2: CloudDataManager.Occupation): Int =
        compareValues(o1.name, o2.name)
}
