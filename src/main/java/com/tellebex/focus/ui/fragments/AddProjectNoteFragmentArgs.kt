/*
 * Carries the add-note screen's required project key to and from a Bundle. There is no default:
 * fromBundle throws IllegalArgumentException when the key is missing or its value is null, so the
 * fragment never receives a null key.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddProjectNoteFragmentArgs(
    val projectKey: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddProjectNoteFragmentArgs {
            bundle.setClassLoader(AddProjectNoteFragmentArgs::class.java.classLoader)
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                // Bundle.getString returns null both for a stored null and for a non-String value
                // under this key, so both cases are rejected here.
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }
            return AddProjectNoteFragmentArgs(__projectKey)
        }
    }
}
