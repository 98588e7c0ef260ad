/*
 * Holds the two required string keys for the project note screen and converts them to and from a
 * Bundle under "projectKey" and "noteKey". fromBundle throws IllegalArgumentException if either
 * key is missing or holds null. Any instance it returns therefore has both keys set.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProjectNoteFragmentArgs(
    val projectKey: String,
    val noteKey: String
) : NavArgs {
    /**
     * This writes the same keys that fromBundle reads, so a round trip gives back an equal
     * instance.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        result.putString("noteKey", this.noteKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProjectNoteFragmentArgs {
            // The class loader is set before any read, because reads may unparcel the bundle's
            // contents.
            bundle.classLoader = ProjectNoteFragmentArgs::class.java.classLoader
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }
            val __noteKey : String?
            if (bundle.containsKey("noteKey")) {
                __noteKey = bundle.getString("noteKey")
                if (__noteKey == null) {
                    throw IllegalArgumentException("Argument \"noteKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"noteKey\" is missing and does not have an android:defaultValue")
            }
            return ProjectNoteFragmentArgs(__projectKey, __noteKey)
        }
    }
}
