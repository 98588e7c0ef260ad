package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager
import java.util.Comparator

    class StateNameComparator<T>: Comparator<T> {
        /**
         * Orders states by name; a non-State element throws ClassCastException.
         */
        override fun compare(a: T, b: T) = compareValues((a as CloudDataManager.State).name, (b as CloudDataManager.State).name)
    }
