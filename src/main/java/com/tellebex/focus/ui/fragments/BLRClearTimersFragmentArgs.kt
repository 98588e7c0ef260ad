/*
 * Carries one required integer, deviceAddress, between a Bundle and typed form. toBundle writes it
 * under the key "deviceAddress", and fromBundle reads it back, rejecting a bundle that lacks that
 * key.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class BLRClearTimersFragmentArgs(
  val deviceAddress: Int
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("deviceAddress", this.deviceAddress)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BLRClearTimersFragmentArgs {
      bundle.setClassLoader(BLRClearTimersFragmentArgs::class.java.classLoader)
      val __deviceAddress : Int
      // The key is checked first because getInt returns 0 for a missing key; this way a missing
      // key throws instead of passing on address 0.
      if (bundle.containsKey("deviceAddress")) {
        __deviceAddress = bundle.getInt("deviceAddress")
      } else {
        throw IllegalArgumentException("Required argument \"deviceAddress\" is missing and does not have an android:defaultValue")
      }
      return BLRClearTimersFragmentArgs(__deviceAddress)
    }
  }
}
