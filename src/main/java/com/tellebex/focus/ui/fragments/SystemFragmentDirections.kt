/*
 * Builds the NavDirections for the two actions leaving the system screen. One goes to a device
 * screen with a device address and a read-only flag; the other goes to an addresses screen with a
 * system index. The constructor and the data classes are private, so callers get these only
 * through the companion functions, typed as NavDirections. Each action pairs a resource action id
 * with a Bundle whose keys must match the argument names the destination reads.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class SystemFragmentDirections private constructor() {
    private data class ActionSystemFragmentToDeviceFragment(
        val deviceAddress: Int = 0,
        val isReadOnly: Boolean = true
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_systemFragment_to_deviceFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("deviceAddress", this.deviceAddress)
            result.putBoolean("isReadOnly", this.isReadOnly)
            return result
        }
    }

    private data class ActionSystemFragmentToVc2000AddressesFragment(
        val systemIndex: Int = 0
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_systemFragment_to_vc2000AddressesFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("systemIndex", this.systemIndex)
            return result
        }
    }

    companion object {
        /**
         * The defaults are 0 and true. For example, actionSystemFragmentToDeviceFragment(5)
         * produces a bundle with deviceAddress 5 and isReadOnly true.
         */
        fun actionSystemFragmentToDeviceFragment(deviceAddress: Int = 0, isReadOnly: Boolean =
            true): NavDirections = ActionSystemFragmentToDeviceFragment(deviceAddress, isReadOnly)

        fun actionSystemFragmentToVc2000AddressesFragment(systemIndex: Int = 0): NavDirections =
                ActionSystemFragmentToVc2000AddressesFragment(systemIndex)
    }
}
