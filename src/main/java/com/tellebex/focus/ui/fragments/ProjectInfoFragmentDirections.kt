/*
 * Builds the navigation action from the project info screen to the express mode configuration
 * screen, with the project key as its only argument. Callers get it from the companion factory,
 * and the private data class supplies the action id and the argument bundle.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class ProjectInfoFragmentDirections private constructor() {
    private data class ActionProjectInfoFragmentToConfigureExpressModeFragment(
        val projectKey: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectInfoFragment_to_configureExpressModeFragment

        /**
         * A new Bundle is built on every call, so changing one result does not affect later calls.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("projectKey", this.projectKey)
            return result
        }
    }

    companion object {
        fun actionProjectInfoFragmentToConfigureExpressModeFragment(projectKey: String): NavDirections =
            ActionProjectInfoFragmentToConfigureExpressModeFragment(projectKey)
    }
}
