/*
 * Wraps a block together with a QoS and flags, and offers perform, wait, cancel and notify entry
 * points whose QoS and flags default to unspecified and empty values; the cancellation flag can be
 * read only through isCancelled.
 */
package com.tellebex.fusion.dispatch

class DispatchWorkItem(
    qos: DispatchQoS = DispatchQoS.unspecified,
    flags: DispatchWorkItemFlags = DispatchWorkItemFlags(),
    block: () -> Unit,
) {
    private var _isCancelled = false

    fun perform() {}

    val isCancelled: Boolean get() = _isCancelled

    fun wait(timeout: DispatchTime): DispatchTimeoutResult = DispatchTimeoutResult.TIMED_OUT
    fun wait(wallTimeout: DispatchWallTime): DispatchTimeoutResult = DispatchTimeoutResult.TIMED_OUT
    fun cancel() {}

    fun notify(qos: DispatchQoS = DispatchQoS.unspecified, flags: DispatchWorkItemFlags = DispatchWorkItemFlags(), queue: DispatchQueue, execute: () -> Unit) {}
    fun notify(queue: DispatchQueue, execute: DispatchWorkItem) {}
}

// No-op
fun DispatchWorkItem.wait() {
}
