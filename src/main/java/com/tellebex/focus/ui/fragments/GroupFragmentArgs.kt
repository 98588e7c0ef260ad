/*
 * Carries a group's key and name between screens through a Bundle under the keys "groupKey" and
 * "groupName", and neither value is optional. toBundle and fromBundle use the same keys, so a
 * round trip gives an equal object.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class GroupFragmentArgs(
  public val groupKey: String,
  public val groupName: String
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("groupKey", this.groupKey)
    result.putString("groupName", this.groupName)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): GroupFragmentArgs {
      bundle.setClassLoader(GroupFragmentArgs::class.java.getClassLoader())
      val __groupKey : String?
      if (bundle.containsKey("groupKey")) {
        __groupKey = bundle.getString("groupKey")
        if (__groupKey == null) {
          throw IllegalArgumentException("Argument \"groupKey\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupKey\" is missing and does not have an android:defaultValue")
      }
      val __groupName : String?
      if (bundle.containsKey("groupName")) {
        __groupName = bundle.getString("groupName")
        if (__groupName == null) {
          throw IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue")
      }
      // Both locals are declared String?, but the throws above rule out null, so smart casts let
      // them reach the non-null constructor.
      return GroupFragmentArgs(__groupKey, __groupName)
    }
  }
}
