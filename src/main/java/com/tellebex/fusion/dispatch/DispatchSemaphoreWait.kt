package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

fun DispatchSemaphore.wait() {
    // Waits with no timeout, unlike wait(timeout).
    semaphore.acquire()
}

/**
 * The same wait in call form, wait(semaphore).
 */
@JvmName("waitFor")
fun wait(semaphore: DispatchSemaphore) {
    semaphore.wait()
}
