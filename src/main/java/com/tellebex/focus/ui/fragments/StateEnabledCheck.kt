/*
 * True when the fragment's addressState array is empty or states has no entry under
 * addressCountry.key.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager

class StateEnabledCheck(private val fragment: ProjectInfoFragment, private val states: Map<String, Array<CloudDataManager.State>>) : () -> Boolean {
    override fun invoke(): Boolean {
        return (fragment.addressState.array.isEmpty() || states[fragment.addressCountry.key] == null)
    }
}
