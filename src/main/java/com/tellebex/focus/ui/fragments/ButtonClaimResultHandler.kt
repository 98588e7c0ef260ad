/*
 * Turns a cloud lookup result into a claiming state for the fragment. It signals the semaphore
 * exactly once on every path, so a thread blocked in wait(), as in ButtonWaitAndReload, can
 * resume.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.dispatch.DispatchSemaphore

class ButtonClaimResultHandler(

    private val fragment: NetworkControllerInputFragment,
    private val semaphore: DispatchSemaphore

) : (Result<CloudDataManager.Comm?>) -> Unit {

    override fun invoke(result: Result<CloudDataManager.Comm?>) {

        // A failed request only signals, so the state keeps whatever value it had before.
        result.onSuccess {

            comm -> comm?.let {

                // A record with a project means another project owns it, a record without one
                // counts as unclaimed, and a null record sets UNKNOWN.
                if (comm.project != null) {

                    fragment.state = NetworkControllerInputFragment.ClaimingState.CLAIMED_BY_OTHER_PROJECT
                    semaphore.signal()

                } else {

                    fragment.state = NetworkControllerInputFragment.ClaimingState.NOT_CLAIMED
                    semaphore.signal()
                }

            }  ?: run { fragment.state = NetworkControllerInputFragment.ClaimingState.UNKNOWN
                semaphore.signal() }
        }.onFailure { semaphore.signal() }
    }
}
