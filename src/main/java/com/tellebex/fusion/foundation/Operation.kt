package com.tellebex.fusion.foundation

/**
 * A unit of work, run once by start() or by an OperationQueue. Subclasses put the work in main().
 * An operation cancelled before it starts skips main() but still finishes, and the completion
 * block runs after every finish, cancelled or not.
 */
open class Operation : NSObject() {
    private val lock = Object()

    @Volatile
    var isCancelled = false
        private set

    @Volatile
    var isExecuting = false
        private set

    @Volatile
    var isFinished = false
        private set

    /**
     * Runs on the thread that finishes the operation, once main() has returned or been skipped.
     */
    var completionBlock: (() -> Unit)? = null

    /**
     * The work of the operation; it should look at isCancelled to stop early.
     */
    open fun main() {}

    /**
     * Runs main() on the calling thread unless cancelled, then finishes. A second start does
     * nothing.
     */
    open fun start() {
        synchronized(lock) {
            if (isExecuting || isFinished) return
            isExecuting = true
        }
        try {
            if (!isCancelled) {
                main()
            }
        } finally {
            synchronized(lock) {
                isExecuting = false
                isFinished = true
                lock.notifyAll()
            }
            completionBlock?.invoke()
        }
    }

    /**
     * Only marks the operation; main() sees it through isCancelled.
     */
    open fun cancel() {
        isCancelled = true
    }

    /**
     * Blocks until the operation has finished.
     */
    fun waitUntilFinished() {
        synchronized(lock) {
            while (!isFinished) lock.wait()
        }
    }
}
