/*
 * Builds the two navigation actions that leave the project notes screen. Each companion factory
 * wraps its strings in a private NavDirections that pairs an action id from R with a Bundle of
 * those strings, so callers work only with the NavDirections interface.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tellebex.focus.R

/**
 * Because the constructor is private, the class is used only through its companion functions.
 */
class ProjectNotesFragmentDirections private constructor() {
    private data class ActionProjectNotesFragmentToProjectNoteFragment(
        val projectKey: String,
        val noteKey: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectNotesFragment_to_projectNoteFragment

        /**
         * These key strings must match the argument names the destination screen reads back, here
         * "projectKey" and "noteKey".
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("projectKey", this.projectKey)
            result.putString("noteKey", this.noteKey)
            return result
        }
    }

    private data class ActionProjectNotesFragmentToAddProjectNoteFragment(
        val projectKey: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectNotesFragment_to_addProjectNoteFragment

        /**
         * A new Bundle is built on each call, holding only "projectKey".
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("projectKey", this.projectKey)
            return result
        }
    }

    companion object {
        fun actionProjectNotesFragmentToProjectNoteFragment(projectKey: String, noteKey: String):
                NavDirections = ActionProjectNotesFragmentToProjectNoteFragment(projectKey, noteKey)

        fun actionProjectNotesFragmentToAddProjectNoteFragment(projectKey: String): NavDirections =
                ActionProjectNotesFragmentToAddProjectNoteFragment(projectKey)
    }
}
