/*
 * Creates the navigation actions that leave the device configuration screen. One goes to a
 * validation errors screen and carries the error strings; the other goes to a category screen with
 * no arguments. The private constructor means the companion functions are the only way to get
 * these actions.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tellebex.focus.R

class DeviceConfigFragmentDirections private constructor() {
  companion object {
    fun actionDeviceConfigFragmentToValidationErrorsFragment(errors: Array<String>):
        NavDirections = ActionDeviceConfigFragmentToValidationErrorsFragment(errors)

    fun actionDeviceConfigFragmentToDeviceConfigCategoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_deviceConfigFragment_to_deviceConfigCategoryFragment)
  }

  private data class ActionDeviceConfigFragmentToValidationErrorsFragment(
    public val errors: Array<String>
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_deviceConfigFragment_to_validationErrorsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The destination has to read the array back under this same "errors" key.
      result.putStringArray("errors", this.errors)
      return result
    }
  }
}
