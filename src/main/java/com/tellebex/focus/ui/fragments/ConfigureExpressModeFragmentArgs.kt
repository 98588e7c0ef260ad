/*
 * Holds the single required projectKey navigation argument for the express-mode screen and
 * converts it to and from a Bundle under the key "projectKey".
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class ConfigureExpressModeFragmentArgs(
    val projectKey: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfigureExpressModeFragmentArgs {
            // Uses this class's class loader to read the bundle before any value is read from it.
            bundle.classLoader = ConfigureExpressModeFragmentArgs::class.java.classLoader
            // A missing key and a key stored with a null value both throw
            // IllegalArgumentException, so any returned instance has a non-null projectKey.
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }
            return ConfigureExpressModeFragmentArgs(__projectKey)
        }
    }
}
