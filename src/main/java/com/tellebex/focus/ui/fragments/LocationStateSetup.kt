/*
 * Configures the state selection element with its resource label and the fragment's addressState
 * binding, and sets its hidden predicate from the fragment and the states map.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.SelectionElement

    internal class LocationStateSetup(private val fragment: ProjectInfoFragment,
                                      private val states: Map<String, Array<CloudDataManager.State>>):
        (SelectionElement) -> Unit {
        override fun invoke(it: SelectionElement) {
            it.text = fragment.getString(R.string.projectinfo_location_state)
            // The states map is passed unchanged to StateEnabledCheck; this class never reads the
            // map itself.
            it.hidden = StateEnabledCheck(fragment, states)
            it.binding = fragment.addressState
        }
    }
