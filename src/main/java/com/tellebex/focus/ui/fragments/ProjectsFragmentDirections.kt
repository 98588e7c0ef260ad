/*
 * Builds the navigation directions that leave the projects screen, each pairing an action id with
 * its argument Bundle for a NavController. The notifications and settings actions carry no
 * arguments, so they use ActionOnlyNavDirections. The account and project-overview actions use
 * private data classes that write their properties into a fresh Bundle on each getArguments call.
 * The outer constructor and the nested classes are private, so the companion factory functions are
 * the only way callers obtain these objects.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class ProjectsFragmentDirections private constructor() {
    /**
     * Called with no argument, the factory gives createAccount false, and the Bundle still carries
     * that explicit false.
     */
    private data class ActionProjectsFragmentToAccountFragment(
        val createAccount: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectsFragment_to_accountFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("createAccount", this.createAccount)
            return result
        }
    }

    private data class ActionProjectsFragmentToProjectOverviewFragment(
        val projectKey: String,
        val projectName: String,
        val projectCompany: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectsFragment_to_projectOverviewFragment

        /**
         * All three strings are non-null parameters, so the Bundle always holds every one of the
         * three keys.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("projectKey", this.projectKey)
            result.putString("projectName", this.projectName)
            result.putString("projectCompany", this.projectCompany)
            return result
        }
    }

    companion object {
        fun actionProjectsFragmentToNotificationsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_projectsFragment_to_notificationsFragment)

        fun actionProjectsFragmentToSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_projectsFragment_to_settingsFragment)

        fun actionProjectsFragmentToAccountFragment(createAccount: Boolean = false): NavDirections = ActionProjectsFragmentToAccountFragment(createAccount)

        fun actionProjectsFragmentToProjectOverviewFragment(
            projectKey: String,
            projectName: String,
            projectCompany: String
        ): NavDirections =
            ActionProjectsFragmentToProjectOverviewFragment(
                projectKey,
                projectName,
                projectCompany
            )
    }
}
