/*
 * Builds the navigation action from the groups list to a single group. The group key and name
 * travel as Bundle strings under "groupKey" and "groupName". The constructor is private, so the
 * companion factory is the only way to create the action.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class GroupsFragmentDirections private constructor() {
    private data class ActionGroupsFragmentToGroupFragment(
            val groupKey: String,
            val groupName: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_groupsFragment_to_groupFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // These keys must match the argument names the destination reads, or it receives no
            // values.
            result.putString("groupKey", this.groupKey)
            result.putString("groupName", this.groupName)
            return result
        }
    }

    companion object {
        fun actionGroupsFragmentToGroupFragment(groupKey: String, groupName: String):
                NavDirections = ActionGroupsFragmentToGroupFragment(groupKey, groupName)
    }
}
