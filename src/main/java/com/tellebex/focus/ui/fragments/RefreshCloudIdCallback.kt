/*
 * Ignores the cloud id it receives and reopens the cloud document, passing control to
 * RefreshCloudOpenCallback.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument

internal class RefreshCloudIdCallback(private val document: ProjectDocument, private val fragment: ProjectInfoFragment) : Function1<String?, Unit> {
    override fun invoke(cloudId: String?) {

        (document as ProjectCloudDocument).open(true, RefreshCloudOpenCallback(fragment, document))
    }
}
