/*
 * Holds the navigation arguments for device configuration, an address and a read-only flag, and
 * converts them to and from a Bundle under fixed keys.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class DeviceConfigFragmentArgs(
    val deviceAddress: Int = 0,
    val isReadOnly: Boolean = true
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Both keys are always written, so fromBundle reads back exactly these values.
        result.putInt("deviceAddress", this.deviceAddress)
        result.putBoolean("isReadOnly", this.isReadOnly)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeviceConfigFragmentArgs {
            bundle.classLoader = DeviceConfigFragmentArgs::class.java.classLoader
            // A missing key falls back to the constructor defaults, so an empty bundle yields
            // address 0 and read-only true.
            val __deviceAddress : Int
            if (bundle.containsKey("deviceAddress")) {
                __deviceAddress = bundle.getInt("deviceAddress")
            } else {
                __deviceAddress = 0
            }
            val __isReadOnly : Boolean
            if (bundle.containsKey("isReadOnly")) {
                __isReadOnly = bundle.getBoolean("isReadOnly")
            } else {
                __isReadOnly = true
            }
            return DeviceConfigFragmentArgs(
                __deviceAddress,
                __isReadOnly
            )
        }
    }
}
