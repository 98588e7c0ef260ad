/*
 * Carries two navigation arguments and converts them to and from a Bundle under the keys
 * "projectKey" and "snapshotKey"; fromBundle rejects bundles that toBundle could not have
 * produced.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ProjectFragmentArgs(
  val projectKey: String,
  val snapshotKey: String?
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("projectKey", this.projectKey)
    result.putString("snapshotKey", this.snapshotKey)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProjectFragmentArgs {
      // The class loader is set before any read so the Bundle unparcels its contents with this
      // app's classes.
      bundle.setClassLoader(ProjectFragmentArgs::class.java.classLoader)
      val __projectKey : String?
      if (bundle.containsKey("projectKey")) {
        __projectKey = bundle.getString("projectKey")
        // A present key with a null value is rejected just like a missing key, because projectKey
        // is non-null.
        if (__projectKey == null) {
          throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
      }
      // snapshotKey may be null, but its key must still exist; putString in toBundle writes the
      // key even for a null value, so round trips pass.
      val __snapshotKey : String?
      if (bundle.containsKey("snapshotKey")) {
        __snapshotKey = bundle.getString("snapshotKey")
      } else {
        throw IllegalArgumentException("Required argument \"snapshotKey\" is missing and does not have an android:defaultValue")
      }
      return ProjectFragmentArgs(__projectKey, __snapshotKey)
    }
  }
}
