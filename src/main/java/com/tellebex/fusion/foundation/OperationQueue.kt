package com.tellebex.fusion.foundation

import java.util.concurrent.Executors

/**
 * Runs added operations on background threads in the order they were added, at most
 * maxConcurrentOperationCount at once (any number when negative). A suspended queue starts no
 * operation, but those already running go on. Cancelled operations stay in the queue until it
 * starts them; they then finish at once and call their completion blocks.
 */
class OperationQueue : NSObject() {
    private val lock = Object()
    private val pending = ArrayDeque<Operation>()
    private val running = mutableListOf<Operation>()
    private val executor = Executors.newCachedThreadPool()

    var name: String? = null

    var maxConcurrentOperationCount: Int = DEFAULT_MAX_CONCURRENT_OPERATION_COUNT
        set(value) {
            synchronized(lock) { field = value }
            startReady()
        }

    var isSuspended: Boolean = false
        set(value) {
            synchronized(lock) { field = value }
            startReady()
        }

    /**
     * isSuspended under the name some callers use.
     */
    var suspended: Boolean
        get() = isSuspended
        @JvmName("changeSuspended")
        set(value) {
            isSuspended = value
        }

    /**
     * The operations not yet finished: running ones first, then the waiting ones in order.
     */
    val operations: List<Operation>
        get() = synchronized(lock) { running + pending }

    val operationCount: Int
        get() = synchronized(lock) { running.size + pending.size }

    fun addOperation(operation: Operation) {
        synchronized(lock) { pending.addLast(operation) }
        startReady()
    }

    fun addOperation(block: () -> Unit) {
        addOperation(BlockOperation(block))
    }

    /**
     * Cancels every operation in the queue, running or waiting.
     */
    fun cancelAllOperations() {
        operations.forEach { it.cancel() }
    }

    /**
     * Blocks until the queue is empty. On a suspended queue with waiting operations this only
     * returns once the queue is resumed from another thread.
     */
    fun waitUntilAllOperationsAreFinished() {
        synchronized(lock) {
            while (running.isNotEmpty() || pending.isNotEmpty()) lock.wait()
        }
    }

    private fun startReady() {
        synchronized(lock) {
            while (!isSuspended && pending.isNotEmpty() &&
                (maxConcurrentOperationCount < 0 || running.size < maxConcurrentOperationCount)) {
                val operation = pending.removeFirst()
                running.add(operation)
                executor.execute {
                    try {
                        operation.start()
                    } finally {
                        synchronized(lock) {
                            running.remove(operation)
                            lock.notifyAll()
                        }
                        startReady()
                    }
                }
            }
        }
    }

    protected fun finalize() {
        executor.shutdown()
    }

    companion object {
        const val DEFAULT_MAX_CONCURRENT_OPERATION_COUNT = -1
    }
}
