/*
 * Creates the three navigation actions that leave the device screen. The configuration action
 * takes an address and a read-only flag, the override action takes no arguments, and the
 * timer-clearing action takes an address. Each action that carries arguments packs them into a new
 * Bundle whenever getArguments is called.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class DeviceFragmentDirections private constructor() {
  companion object {
    /**
     * Calling this with no arguments gives address 0 and read-only true, the same defaults that
     * DeviceFragmentArgs.fromBundle applies.
     */
    fun actionDeviceFragmentToDeviceConfigFragment(deviceAddress: Int = 0, isReadOnly: Boolean =
        true): NavDirections = ActionDeviceFragmentToDeviceConfigFragment(deviceAddress,
        isReadOnly)

    fun actionDeviceFragmentToDeviceOverrideFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_deviceFragment_to_deviceOverrideFragment)

    /**
     * Unlike the configuration action, this address has no default and must always be passed.
     */
    fun actionDeviceFragmentToBLRClearTimersFragment(deviceAddress: Int): NavDirections =
        ActionDeviceFragmentToBLRClearTimersFragment(deviceAddress)
  }

  private data class ActionDeviceFragmentToDeviceConfigFragment(
    public val deviceAddress: Int = 0,
    public val isReadOnly: Boolean = true
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_deviceFragment_to_deviceConfigFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("deviceAddress", this.deviceAddress)
      result.putBoolean("isReadOnly", this.isReadOnly)
      return result
    }
  }

  private data class ActionDeviceFragmentToBLRClearTimersFragment(
    public val deviceAddress: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_deviceFragment_to_BLRClearTimersFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("deviceAddress", this.deviceAddress)
      return result
    }
  }
}
