/*
 * Holds the single required string array argument of the error list screen and converts it to and
 * from a Bundle under the key "errors".
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class ValidationErrorsFragmentArgs(
  val errors: Array<String>
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putStringArray("errors", this.errors)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ValidationErrorsFragmentArgs {
      bundle.setClassLoader(ValidationErrorsFragmentArgs::class.java.classLoader)
      val __errors : Array<String>?
      if (bundle.containsKey("errors")) {
        __errors = bundle.getStringArray("errors")
        if (__errors == null) {
          throw IllegalArgumentException("Argument \"errors\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"errors\" is missing and does not have an android:defaultValue")
      }
      return ValidationErrorsFragmentArgs(__errors)
    }
  }
}
