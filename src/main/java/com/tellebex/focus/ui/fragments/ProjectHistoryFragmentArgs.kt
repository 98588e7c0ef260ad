/*
 * Holds the projectKey navigation argument and converts it to and from a Bundle under the key
 * "projectKey".
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class ProjectHistoryFragmentArgs(
  val projectKey: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("projectKey", this.projectKey)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProjectHistoryFragmentArgs {
      // Values in the bundle are unparcelled with this class's loader.
      bundle.classLoader = ProjectHistoryFragmentArgs::class.java.classLoader
      val __projectKey : String?
      if (bundle.containsKey("projectKey")) {
        __projectKey = bundle.getString("projectKey")
        if (__projectKey == null) {
          throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
      }
      return ProjectHistoryFragmentArgs(__projectKey)
    }
  }
}
