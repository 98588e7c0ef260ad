/*
 * Carries the setpoints screen's deviceAddress navigation argument, converting it to and from a
 * Bundle under the key "deviceAddress".
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class SetpointsFragmentArgs(
    val deviceAddress: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("deviceAddress", this.deviceAddress)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SetpointsFragmentArgs {
            bundle.classLoader = SetpointsFragmentArgs::class.java.classLoader
            val __deviceAddress : Int
            // A missing key falls back to 0, the same as the constructor default, so fromBundle
            // accepts an empty Bundle.
            if (bundle.containsKey("deviceAddress")) {
                __deviceAddress = bundle.getInt("deviceAddress")
            } else {
                __deviceAddress = 0
            }
            return SetpointsFragmentArgs(__deviceAddress)
        }
    }
}
