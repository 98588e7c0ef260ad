/*
 * Moves the single projectKey argument of the project notes screen between a navigation Bundle and
 * a typed value. toBundle writes it under "projectKey", and fromBundle reads it back, rejecting an
 * absent or null entry.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProjectNotesFragmentArgs(
    val projectKey: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        return result
    }


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProjectNotesFragmentArgs {
            // The class loader is set before any read so that values unparcel with this class's
            // loader.
            bundle.classLoader = ProjectNotesFragmentArgs::class.java.classLoader
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                // A key that is present but null fails just like a missing key, so a returned
                // instance always holds a non-null string.
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }
            return ProjectNotesFragmentArgs(
                __projectKey
            )
        }
    }
}
