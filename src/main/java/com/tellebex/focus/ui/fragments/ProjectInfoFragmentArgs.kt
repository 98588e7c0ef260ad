/*
 * Carries the one required navigation argument, projectKey, into and out of a Bundle under the key
 * "projectKey".
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProjectInfoFragmentArgs(
    val projectKey: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProjectInfoFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.setClassLoader(ProjectInfoFragmentArgs::class.java.classLoader)
            // fromBundle has no default value: a missing key or a null value throws
            // IllegalArgumentException.
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }
            return ProjectInfoFragmentArgs(__projectKey)
        }
    }
}
