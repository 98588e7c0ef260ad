/*
 * Completion for a project load that receives the cloud id: it keeps the screen on, stores the id
 * on the fragment, publishes the project and key to ProjectManager, hides progress, sets the
 * action bar title and refreshes.
 */
package com.tellebex.focus.ui.fragments

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.utilities.ProjectDocument

class ProjectLoadedCallback(private val fragment: ProjectFragment, private val projectDocument: ProjectDocument, private val projectKey: String) : (String) -> Unit {
    override fun invoke(cloudId: String) {
        fragment.requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        fragment.cloudId = cloudId
        ProjectManager.project = projectDocument.project
        ProjectManager.projectKey = projectKey
        (fragment.requireActivity() as? MainActivity)?.hideProgress()
        (fragment.requireActivity() as AppCompatActivity).supportActionBar?.title = projectDocument.name
        fragment.refreshData()
        // This flag is set last, so navigationReady turns true only after the data refresh has
        // run.
        fragment.navigationReady = true
    }
}
