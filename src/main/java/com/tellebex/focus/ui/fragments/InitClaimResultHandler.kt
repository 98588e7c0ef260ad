/*
 * Maps the initial cloud lookup for a controller onto the fragment's claiming state and signals
 * the semaphore once on every path. Unlike ButtonClaimResultHandler, a failure also sets UNKNOWN,
 * so every outcome assigns a state.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.dispatch.DispatchSemaphore

class InitClaimResultHandler(

    private val fragment: NetworkControllerInputFragment,
    private val semaphore: DispatchSemaphore

) : (Result<CloudDataManager.Comm?>) -> Unit {

    override fun invoke(result: Result<CloudDataManager.Comm?>) {

        result.onSuccess {

            // A null record and a failed request both end as UNKNOWN, and a record without a
            // project is treated as NOT_CLAIMED.
            comm -> comm?.let {

                if (comm.project != null) {

                    fragment.state = NetworkControllerInputFragment.ClaimingState.CLAIMED_BY_OTHER_PROJECT
                    semaphore.signal()

                } else {

                    fragment.state = NetworkControllerInputFragment.ClaimingState.NOT_CLAIMED
                    semaphore.signal()
                }

            } ?: run {

                fragment.state = NetworkControllerInputFragment.ClaimingState.UNKNOWN
                semaphore.signal()
            }
        }

        result.onFailure {

            fragment.state = NetworkControllerInputFragment.ClaimingState.UNKNOWN
            semaphore.signal()
        }
    }
}
