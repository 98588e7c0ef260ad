/*
 * Carries a device screen's address and read-only flag, and moves them into and out of a Bundle
 * under the keys "deviceAddress" and "isReadOnly". fromBundle gives each absent key the
 * constructor's default, so an empty Bundle yields address 0 and read-only true.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class DeviceFragmentArgs(
  public val deviceAddress: Int = 0,
  public val isReadOnly: Boolean = true
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("deviceAddress", this.deviceAddress)
    result.putBoolean("isReadOnly", this.isReadOnly)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DeviceFragmentArgs {
      bundle.setClassLoader(DeviceFragmentArgs::class.java.getClassLoader())
      val __deviceAddress : Int
      if (bundle.containsKey("deviceAddress")) {
        __deviceAddress = bundle.getInt("deviceAddress")
      } else {
        __deviceAddress = 0
      }
      val __isReadOnly : Boolean
      // The key check matters here because getBoolean alone returns false for a missing key, but
      // the default is true.
      if (bundle.containsKey("isReadOnly")) {
        __isReadOnly = bundle.getBoolean("isReadOnly")
      } else {
        __isReadOnly = true
      }
      return DeviceFragmentArgs(__deviceAddress, __isReadOnly)
    }
  }
}
