package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

fun DispatchGroup.wait() {
    // Blocks the calling thread until the group's semaphore grants a permit.
    semaphore.acquire()
}

/**
 * Waits at most the given number of microseconds for the group's semaphore; true when it was
 * granted in time, false when the time ran out first.
 */
fun DispatchGroup.wait(timeoutMicroseconds: Long): Boolean {
    return semaphore.tryAcquire(timeoutMicroseconds, java.util.concurrent.TimeUnit.MICROSECONDS)
}

/**
 * The same wait in call form, wait(group).
 */
@JvmName("waitFor")
fun wait(group: DispatchGroup) {
    group.wait()
}
