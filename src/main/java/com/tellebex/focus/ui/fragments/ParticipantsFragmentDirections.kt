/*
 * Offers a single argument-free navigation action from the participants screen to the groups
 * screen; the class itself cannot be instantiated.
 */
package com.tellebex.focus.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.tellebex.focus.R

class ParticipantsFragmentDirections private constructor() {
    companion object {
        fun actionParticipantsFragmentToGroupsFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_participantsFragment_to_groupsFragment)
        }
    }
}
