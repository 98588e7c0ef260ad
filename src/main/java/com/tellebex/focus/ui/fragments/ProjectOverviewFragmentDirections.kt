/*
 * Builds the navigation requests that lead away from the project overview screen to seven other
 * destinations. Each companion factory wraps its arguments in a private data class that implements
 * NavDirections, so callers only ever see the interface type. Every such class pairs one fixed
 * action resource id with a Bundle that getArguments builds fresh on each call. The string keys
 * put in that Bundle are the only link to whatever reads the arguments, so they must match what
 * the destination looks up.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tellebex.focus.R

/**
 * The private constructor means this class is never instantiated; it serves only as a namespace
 * for the companion factories and the nested direction types.
 */
class ProjectOverviewFragmentDirections private constructor() {
    /**
     * Because this is a data class, two directions built with the same keys are equal and hash
     * alike, which holds for every direction type in this class.
     */
    private data class ActionProjectOverviewFragmentToProjectFragment(
            val projectKey: String,
            val snapshotKey: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectOverviewFragment_to_projectFragment

        /**
         * Each call returns a new Bundle, so a caller that mutates the returned Bundle does not
         * affect later calls.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putString("projectKey", this@ActionProjectOverviewFragmentToProjectFragment.projectKey)
            // This is the only argument in these directions that may be null; putString stores the
            // null under the key, so the key is present even when no snapshot is chosen.
            putString("snapshotKey",
                    this@ActionProjectOverviewFragmentToProjectFragment.snapshotKey)
        }
    }

    private data class ActionProjectOverviewFragmentToProjectInfoFragment(
            val projectKey: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectOverviewFragment_to_projectInfoFragment

        override fun getArguments(): Bundle = Bundle().apply {
            putString("projectKey", this@ActionProjectOverviewFragmentToProjectInfoFragment.projectKey)
        }
    }

    /**
     * This is the only direction that carries three keys that must all be non-null strings,
     * identifying a project, a user and a snapshot together.
     */
    private data class ActionProjectOverviewFragmentToSnapshotInfoFragment(
        val projectKey: String,
        val userKey: String,
        val snapshotKey: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectOverviewFragment_to_snapshotInfoFragment

        override fun getArguments(): Bundle = Bundle().apply {
            // The three keys are written in separate putString calls; a typo in any one key string
            // leaves that argument missing on the reading side without a compile error.
            putString("projectKey", this@ActionProjectOverviewFragmentToSnapshotInfoFragment.projectKey)
            putString("userKey", this@ActionProjectOverviewFragmentToSnapshotInfoFragment.userKey)
            putString("snapshotKey", this@ActionProjectOverviewFragmentToSnapshotInfoFragment.snapshotKey)
        }
    }

    private data class ActionProjectOverviewFragmentToProjectHistoryFragment(
            val projectKey: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectOverviewFragment_to_projectHistoryFragment

        override fun getArguments(): Bundle = Bundle().apply {
            putString("projectKey", this@ActionProjectOverviewFragmentToProjectHistoryFragment.projectKey)
        }
    }

    private data class ActionProjectOverviewFragmentToParticipantsFragment(
            val projectKey: String,
            val projectName: String,
            val projectCompany: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_projectOverviewFragment_to_participantsFragment

        /**
         * The project name and company are sent as plain strings beside the key, so the
         * destination receives them as they were when the direction was built and sees no later
         * changes.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putString("projectKey", this@ActionProjectOverviewFragmentToParticipantsFragment.projectKey)
            putString("projectName",
                    this@ActionProjectOverviewFragmentToParticipantsFragment.projectName)
            putString("projectCompany",
                    this@ActionProjectOverviewFragmentToParticipantsFragment.projectCompany)
        }
    }

    /**
     * This class differs from the others only in layout; its action id and single-key Bundle
     * follow the same pattern.
     */
    private data class ActionProjectOverviewFragmentToProjectNotesFragment(
        val projectKey: String
    )
        : NavDirections {
            override fun getActionId(): Int =
                    R.id.action_projectOverviewFragment_to_projectNotesFragment

            override fun getArguments(): Bundle = Bundle().apply {
                putString("projectKey", this@ActionProjectOverviewFragmentToProjectNotesFragment.projectKey)
            }
    }

    /**
     * Like the history, info and notes directions, this one passes only the project key.
     */
    private data class ActionProjectOverviewFragmentToTransferAdministratorFragment(
        val projectKey: String
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_projectOverviewFragment_to_transferAdministratorFragment

        override fun getArguments(): Bundle = Bundle().apply {
            putString("projectKey", this@ActionProjectOverviewFragmentToTransferAdministratorFragment.projectKey)
        }
    }

    /**
     * These factories are the only way to obtain the nested direction objects, since those types
     * are private to this class.
     */
    companion object {
        /**
         * Passing null for snapshotKey is allowed here and is carried through to the Bundle
         * unchanged.
         */
        fun actionProjectOverviewFragmentToProjectFragment(
            projectKey: String,
            snapshotKey: String?
        ): NavDirections =
                ActionProjectOverviewFragmentToProjectFragment(projectKey, snapshotKey)

        fun actionProjectOverviewFragmentToProjectInfoFragment(
                projectKey: String
        ): NavDirections = ActionProjectOverviewFragmentToProjectInfoFragment(projectKey)

        fun actionProjectOverviewFragmentToSnapshotInfoFragment(
            projectKey: String,
            userKey: String,
            snapshotKey: String
        ): NavDirections =
                ActionProjectOverviewFragmentToSnapshotInfoFragment(
                        projectKey,
                        userKey,
                        snapshotKey
                )

        fun actionProjectOverviewFragmentToProjectHistoryFragment(
                projectKey: String
        ): NavDirections = ActionProjectOverviewFragmentToProjectHistoryFragment(projectKey)

        /**
         * The arguments are forwarded in declaration order, so swapping projectName and
         * projectCompany at a call site would compile but send each value under the other's key.
         */
        fun actionProjectOverviewFragmentToParticipantsFragment(
            projectKey: String,
            projectName: String,
            projectCompany: String
        ): NavDirections =
                ActionProjectOverviewFragmentToParticipantsFragment(projectKey, projectName,
                        projectCompany)

        fun actionProjectOverviewFragmentToProjectNotesFragment(
                projectKey: String
        ): NavDirections = ActionProjectOverviewFragmentToProjectNotesFragment(projectKey)

        /**
         * The return type is NavDirections rather than the concrete class, so callers can read
         * only the action id and the arguments.
         */
        fun actionProjectOverviewFragmentToTransferAdministratorFragment(
                projectKey: String
        ): NavDirections = ActionProjectOverviewFragmentToTransferAdministratorFragment(projectKey)
    }
}
