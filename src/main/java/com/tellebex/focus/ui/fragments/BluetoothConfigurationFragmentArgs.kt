/*
 * Carries the single required "deviceIdentifier" navigation argument and converts it to and from a
 * Bundle. toBundle and fromBundle must use the same key for a round trip to work.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class BluetoothConfigurationFragmentArgs(
        val deviceIdentifier: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("deviceIdentifier", this.deviceIdentifier)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BluetoothConfigurationFragmentArgs {
            bundle.classLoader = BluetoothConfigurationFragmentArgs::class.java.classLoader
            val __deviceIdentifier : String?
            if (bundle.containsKey("deviceIdentifier")) {
                __deviceIdentifier = bundle.getString("deviceIdentifier")
                if (__deviceIdentifier == null) {
                    throw IllegalArgumentException("Argument \"deviceIdentifier\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"deviceIdentifier\" is missing and does not have an android:defaultValue")
            }
            return BluetoothConfigurationFragmentArgs(__deviceIdentifier)
        }
    }
}
