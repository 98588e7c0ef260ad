/*
 * Wraps a counting Java Semaphore: signal releases a permit, and wait takes one before an absolute
 * deadline and reports the outcome.
 */
package com.tellebex.fusion.dispatch

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

class DispatchSemaphore(value: Int) : DispatchObject() {
    /**
     * Internal so that the parameterless wait extension in this package can reach it.
     */
    internal val semaphore: Semaphore = Semaphore(value)
    fun signal() {
        semaphore.release()
    }

    /**
     * A deadline already passed gives a negative wait, and tryAcquire then tries once without
     * waiting.
     */
    fun wait(timeout: DispatchTime): DispatchTimeoutResult {
        return if (semaphore.tryAcquire(
                timeout.uptimeNanoseconds - DispatchTime.now().uptimeNanoseconds,
                TimeUnit.NANOSECONDS
            )
        ) {
            DispatchTimeoutResult.SUCCESS
        } else {
            DispatchTimeoutResult.TIMED_OUT
        }
    }
}
