/*
 * Builds the navigation requests for moves away from the project screen. Callers use the companion
 * functions. Each returns either a private data class or an ActionOnlyNavDirections. The data
 * class's getActionId names the action, and getArguments copies its fields into a new Bundle under
 * fixed string keys, which the target screen must read under the same keys.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

/**
 * The private constructor stops anyone from creating this class, so only the companion functions
 * are used.
 */
class ProjectFragmentDirections private constructor() {
    private data class ActionProjectFragmentToSystemFragment(
        val systemIndex: Int = 0,
        val isReadOnly: Boolean = true
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_projectFragment_to_systemFragment

        /**
         * Each call builds a new Bundle. With no arguments given, the defaults send systemIndex 0
         * with isReadOnly true, so the target opens read-only.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("systemIndex", this.systemIndex)
            result.putBoolean("isReadOnly", this.isReadOnly)
            return result
        }
    }

    private data class ActionProjectFragmentToDeviceFragment(
        val deviceAddress: Int = 0,
        val isReadOnly: Boolean = true
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_projectFragment_to_deviceFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("deviceAddress", this.deviceAddress)
            result.putBoolean("isReadOnly", this.isReadOnly)
            return result
        }
    }

    /**
     * systemIndex has no default here, so every caller must pass the index.
     */
    private data class ActionProjectFragmentToSystemInfoFragment(
        val systemIndex: Int
    ) : NavDirections {

        override fun getActionId(): Int = R.id.action_projectFragment_to_systemInfoFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("systemIndex", this.systemIndex)
            return result
        }
    }

    companion object {
        fun actionProjectFragmentToSystemFragment(
            systemIndex: Int = 0,
            isReadOnly: Boolean = true
        ): NavDirections = ActionProjectFragmentToSystemFragment(
            systemIndex,
            isReadOnly
        )

        fun actionProjectFragmentToDeviceFragment(
            deviceAddress: Int = 0,
            isReadOnly: Boolean = true
        ): NavDirections = ActionProjectFragmentToDeviceFragment(
            deviceAddress,
            isReadOnly
        )

        fun actionProjectFragmentToSystemInfoFragment(systemIndex: Int): NavDirections =
            ActionProjectFragmentToSystemInfoFragment(systemIndex)

        /**
         * This move needs no arguments, so it carries only the action id.
         */
        fun actionProjectFragmentToDiscoverAllFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_projectFragment_to_discoverAllFragment)
    }
}
