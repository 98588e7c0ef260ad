/*
 * Orders countries by their name field in natural ascending order.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager

class CountryNameComparator : Comparator<CloudDataManager.Country> {
    override fun compare(o1: CloudDataManager.Country, o2: CloudDataManager.Country): Int =
        compareValues(o1.name, o2.name)
}
