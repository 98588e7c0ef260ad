/*
 * Blocks the calling thread on the semaphore until a result handler signals it, then posts a cloud
 * status refresh and a table reload to the UI thread.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait

class ButtonWaitAndReload(

    private val semaphore: DispatchSemaphore,
    private val fragment: NetworkControllerInputFragment

) : () -> Unit {

    override fun invoke() {

        semaphore.wait()

        fragment.requireActivity().runOnUiThread {

            fragment.updateCloudStatus()
            fragment.reloadCurrentElements(true)
            fragment.reloadCurrentElements()
        }
    }
}
