/*
 * Runs the same leave sequence as BackPressedLeaveProject and also ignores the success flag: it
 * clears the shared project, drops keep-screen-on, pops the back stack and hides the bottom
 * toolbar.
 */
package com.tellebex.focus.ui.fragments

import android.view.WindowManager
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.activities.MainActivity

class BackPressedLeaveSavedProject(private val fragment: ProjectFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        ProjectManager.project = null
        fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        fragment.findNavController().popBackStack()
        (fragment.requireActivity() as? MainActivity)?.hideBottomToolbar()
    }
}
