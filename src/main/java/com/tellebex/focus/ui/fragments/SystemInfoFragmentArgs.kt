/*
 * Holds the system index passed to SystemInfoFragment and converts it to and from a Bundle under
 * the key "systemIndex".
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class SystemInfoFragmentArgs(
    val systemIndex: Int
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("systemIndex", this.systemIndex)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SystemInfoFragmentArgs {
            bundle.classLoader = SystemInfoFragmentArgs::class.java.classLoader
            val __systemIndex : Int
            // The index is required and has no default, so a bundle without the key throws instead
            // of producing an index.
            if (bundle.containsKey("systemIndex")) {
                __systemIndex = bundle.getInt("systemIndex")
            } else {
                throw IllegalArgumentException("Required argument \"systemIndex\" is missing and does not have an android:defaultValue")
            }
            return SystemInfoFragmentArgs(__systemIndex)
        }
    }
}
