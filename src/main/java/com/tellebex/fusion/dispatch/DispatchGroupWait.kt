package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

fun DispatchGroup.wait() {
    // Blocks the calling thread until the group's semaphore grants a permit.
    semaphore.acquire()
}


/**
 * The same wait in call form, wait(group).
 */
@JvmName("waitFor")
fun wait(group: DispatchGroup) {
    group.wait()
}
