/*
 * Labels a network controller input element and binds it to the fragment's networkController
 * value. It also passes along the key of the cloud project.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.utilities.ProjectCloudDocument

    internal class NetworkControllerSetup(private val fragment: ProjectInfoFragment):
        (NetworkControllerInputElement) -> Unit {
        override fun invoke(it: NetworkControllerInputElement) {
            it.text = fragment.getString(R.string.projectinfo_cloudconnection_networkcontroller)
            it.binding = fragment.networkController
            // Requires projectDocument to be a ProjectCloudDocument: otherwise the as? cast yields
            // null and !! throws NullPointerException.
            it.project = (fragment.projectDocument as? ProjectCloudDocument)!!.key
        }
    }
