/*
 * Last step of the cloud refresh. It copies the cloud document's name and project fields into the
 * fragment's element wrappers, closes the document and reloads the visible elements with
 * animation. When project is null, only the name is copied.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument

/**
 * cloudId is the id that becomes the controller address when no controller is pending in the view
 * model.
 */
internal class RefreshCloudDetailsCallback(private val document: ProjectDocument, private val fragment: ProjectInfoFragment) : Function1<String?, Unit> {
    override fun invoke(cloudId: String?) {
        fragment.name.stringValue = (document as ProjectCloudDocument).name

        document.project?.let {
            fragment.company.stringValue = it.company
            fragment.ip1.stringValue = it.ip1
            fragment.ip2.stringValue = it.ip2

            fragment.addressStreet.stringValue = it.addressStreet
            fragment.addressCity.stringValue = it.addressCity
            fragment.addressCountry.key = it.addressCountry

            // The state key is assigned only after updateStates has run for the newly set country.
            fragment.updateStates()

            fragment.addressState.key = it.addressState

            fragment.location.locationValue = it.location

            // A controller picked in the view model takes precedence over the cloud id
            fragment.viewModel.networkController.value?.let { macaddr ->
                val address = macaddr as MACAddress

                fragment.networkController.macAddressValue = address

                // The pending controller is cleared after use, so it is applied once and a later
                // refresh falls back to the cloud id.
                fragment.viewModel.networkController.value = null
            } ?: kotlin.run {
                // A null cloudId is passed as an empty string.
                fragment.networkController.macAddressValue = MACAddress(cloudId ?: "")
            }

            fragment.pushNotificationsAllowed.boolValue = it.pushNotificationsAllowed
        }

        // The close result is ignored by the empty completion.
        document.close { }

        fragment.reloadCurrentElements(animated = true)
    }
}
