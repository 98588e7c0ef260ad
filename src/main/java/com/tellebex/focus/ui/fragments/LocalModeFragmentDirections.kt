/*
 * Builds NavDirections for the three actions that leave the local mode screen. Each companion
 * factory returns an object that pairs an action id with a Bundle of arguments. The settings
 * action carries no arguments, and the project actions store their keys under the names projectKey
 * and snapshotKey.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

/**
 * The constructor is private, so callers use only the companion factories.
 */
class LocalModeFragmentDirections private constructor() {
    private data class ActionLocalModeFragmentToProjectFragment(val projectKey: String, val snapshotKey: String?) : NavDirections {
        override fun getActionId(): Int = R.id.action_localModeFragment_to_projectFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("projectKey", this.projectKey)
            // A null snapshotKey is stored as a null string value under its key.
            result.putString("snapshotKey", this.snapshotKey)
            return result
        }
    }

    private data class ActionLocalModeFragmentToProjectInfoFragment(val projectKey: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_localModeFragment_to_projectInfoFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("projectKey", this.projectKey)
            return result
        }
    }

    companion object {
        public fun actionLocalModeFragmentToSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_localModeFragment_to_settingsFragment)

        public fun actionLocalModeFragmentToProjectFragment(projectKey: String, snapshotKey: String?): NavDirections = ActionLocalModeFragmentToProjectFragment(projectKey, snapshotKey)

        public fun actionLocalModeFragmentToProjectInfoFragment(projectKey: String): NavDirections = ActionLocalModeFragmentToProjectInfoFragment(projectKey)
    }
}
