package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

class DispatchGroup : DispatchObject() {
    internal val semaphore = AdjustableSemaphore(1)

    /**
     * enter lowers the permit count and leave adds one back, so keep the calls paired.
     */
    fun enter() {
        semaphore.reducePermits(1)
    }

    fun leave() {
        semaphore.release()
    }

    /**
     * Waits for the group's semaphore, at most the given number of microseconds when one is given;
     * true when it was granted, false when the time ran out first.
     */
    @JvmName("waitFor")
    fun wait(timeoutMicroseconds: Long = FOREVER): Boolean {
        if (timeoutMicroseconds == FOREVER) {
            semaphore.acquire()
            semaphore.release()
            return true
        }
        val acquired = semaphore.tryAcquire(timeoutMicroseconds, java.util.concurrent.TimeUnit.MICROSECONDS)
        if (acquired) semaphore.release()
        return acquired
    }

    companion object {
        private const val FOREVER = -1L
    }

}
