/*
 * Provides the single navigation action from the account screen to the groups screen;
 * ActionOnlyNavDirections carries only the action id and no arguments.
 */
package com.tellebex.focus.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class AccountFragmentDirections private constructor() {
    companion object {
        fun actionAccountFragmentToGroupsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountFragment_to_groupsFragment)
    }
}
