/*
 * Leaves the project screen, asking first about resetting the local project when local mode is on:
 * cancel just pops back, and reset deletes the local mode document and then pops back.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.utilities.ProjectLocalModeDocument

class ResetLocalProjectDialog(private val fragment: ProjectFragment) : () -> Unit {
    override fun invoke() {
        if (ConfigurationManager.useLocalMode) {
            val builder = AlertDialog.Builder(fragment.requireContext())
            builder.setTitle(R.string.alert_title_resetlocalproject)
            builder.setMessage(R.string.alert_message_resetlocalproject)
            builder.setNegativeButton(R.string.alert_button_cancel) { dialog, _ ->
                fragment.findNavController().popBackStack()
            }
            builder.setPositiveButton(R.string.alert_button_reset) { dialog, _ ->
                ProjectLocalModeDocument().delete {
                    // The pop happens inside the delete callback, so the screen is left only after
                    // delete reports back.
                    fragment.findNavController().popBackStack()
                }
            }
            val dialog = builder.create()
            dialog.show()
        } else {
            // Without local mode no dialog appears and the back stack is popped at once.
            fragment.findNavController().popBackStack()
        }
    }
}
