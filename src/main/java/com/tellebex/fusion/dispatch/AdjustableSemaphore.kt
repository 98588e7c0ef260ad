package com.tellebex.fusion.dispatch

import java.util.concurrent.Semaphore

/**
 * A semaphore whose permits can also be taken away without blocking, so the count may go below
 * zero; DispatchGroup.enter uses this.
 */
internal class AdjustableSemaphore(permits: Int) : Semaphore(permits) {
    public override fun reducePermits(reduction: Int) {
        super.reducePermits(reduction)
    }
}
