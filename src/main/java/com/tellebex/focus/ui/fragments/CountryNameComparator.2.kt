package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager
import kotlin.comparisons.compareValues

class CountryNameComparator : Comparator<CloudDataManager.Country> {
    /**
     * Orders countries by name; compareValues puts null names before all others.
     */
    override fun compare(a: CloudDataManager.Country, b: CloudDataManager.Country) : Int  = compareValues(a.name, b.name)
}
