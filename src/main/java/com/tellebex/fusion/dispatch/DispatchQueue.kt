/*
 * Runs blocks either on the Android main thread or on a Java scheduled executor. Every queue
 * builds its executor in init. Only main also gets a Handler on the main looper. async, sync and
 * asyncAfter each post to that handler when it is set and otherwise fall back to the executor.
 * global hands out one shared concurrent queue per QoS class, and these are built on first use.
 */
package com.tellebex.fusion.dispatch

import android.os.Handler
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

class DispatchQueue constructor(
    val label: String = "",
    val qos: DispatchQoS = DispatchQoS.unspecified,
    val attributes: Attributes = Attributes(),
    val autoreleaseFrequency: AutoreleaseFrequency = AutoreleaseFrequency.INHERIT,
    val target: DispatchQueue? = null,
) : DispatchObject() {
    /**
     * Built for every queue, including main, even though main sends its work to the handler
     * instead.
     */
    private var executorService: ScheduledExecutorService
    /**
     * Set only by the companion when it builds main; a private var, so no other code can attach a
     * handler.
     */
    private var handler: Handler? = null

    /**
     * Leaves qos at unspecified and the autorelease frequency and target at their defaults.
     */
    constructor(
        label: String, attributes: Attributes
    ) : this(label, DispatchQoS.unspecified, attributes)

    init {
        // A queue without CONCURRENT runs its tasks one at a time on a single thread, in the order
        // they were submitted. A CONCURRENT queue runs up to one task per processor at once.
        executorService = if (attributes.contains(Attributes.Items.CONCURRENT)) {
            Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors())
        } else {
            Executors.newSingleThreadScheduledExecutor()
        }
    }

    /**
     * Runs when the queue is garbage-collected. shutdown refuses new tasks but lets tasks already
     * submitted finish.
     */
    protected fun finalize() {
        executorService.shutdown()
    }

    @Suppress("UNUSED_PARAMETER")
    fun async(execute: () -> Unit) {
        val handler = this.handler
        // The safe call yields null only when there is no handler. A failed post returns false,
        // which is not null, so that block is not retried on the executor.
        if (handler?.post(execute) == null) {
            executorService.execute {
                execute()
            }
        }
    }

    /**
     * Runs the block on this queue and waits for its result. On the main queue, a call from the
     * main thread runs the block at once; a call from a task of the same serial queue never
     * returns, as the block waits behind that task.
     */
    fun <T> sync(execute: () -> T): T {
        val handler = this.handler
        if (handler == null) {
            return try {
                // Wrapping the block in a Callable makes submit return a Future of T, and get
                // blocks until the block has run.
                executorService.submit(java.util.concurrent.Callable { execute() }).get()
            } catch (e: java.util.concurrent.ExecutionException) {
                // Unwraps the ExecutionException so that the caller sees the exception the block
                // itself threw.
                throw e.cause ?: e
            }
        }
        // Already on the main looper: posting and then waiting would block the thread that must
        // run the task, so the block runs inline instead.
        if (handler.looper == Looper.myLooper()) {
            return execute()
        }
        // FutureTask is a Runnable that the handler can post, and it also carries the result back
        // to the waiting caller.
        val task = java.util.concurrent.FutureTask { execute() }
        handler.post(task)
        return try {
            task.get()
        } catch (e: java.util.concurrent.ExecutionException) {
            throw e.cause ?: e
        }
    }

    /**
     * The qos parameter defaults to unspecified, not to this queue's own qos.
     */
    @Suppress("UNUSED_PARAMETER")
    fun asyncAfter(
        deadline: DispatchTime,
        qos: DispatchQoS = DispatchQoS.unspecified,
        flags: DispatchWorkItemFlags = DispatchWorkItemFlags(),
        execute: () -> Unit
    ) {
        // Converts the absolute deadline into a delay from now. For example, a deadline of now + 2
        // s gives 2_000_000_000 ns, or 2000 ms below. A past deadline gives a negative delay,
        // which both postDelayed and schedule treat as run as soon as possible.
        val deadlineUptimeNanoseconds =
            deadline.uptimeNanoseconds - DispatchTime.now().uptimeNanoseconds

        val deadlineUptimeMS = TimeUnit.NANOSECONDS.toMillis(deadlineUptimeNanoseconds)

        val handler = this.handler
        // The handler path rounds down to whole milliseconds and ignores qos; the executor path
        // keeps nanosecond precision.
        handler?.postDelayed({
            execute()
        }, deadlineUptimeMS) ?: executorService.schedule({
            // Matches by data-class equality. Default, unspecified or a non-zero relative priority
            // falls through all branches and leaves the thread priority as it was. A priority set
            // here stays on that pool thread for later tasks.
            when (qos) {
                DispatchQoS.userInteractive -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
                }
                DispatchQoS.userInitiated -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
                }
                DispatchQoS.utility -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                }
                DispatchQoS.background -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                }
            }
            execute()
        }, deadlineUptimeNanoseconds, TimeUnit.NANOSECONDS)
    }

    @Suppress("EnumEntryName", "PropertyName", "ClassName")

    class Attributes(vararg arrayLiteral: Items) {
        private var items: Set<Items> = arrayLiteral.toSet()
        fun contains(item: Items): Boolean {
            return items.contains(item)
        }

        enum class Items {
            CONCURRENT,
            INITIALLY_INACTIVE
        }
    }

    enum class AutoreleaseFrequency {
        INHERIT,
        NEVER,
        WORK_ITEM
    }

    companion object {
        /**
         * The handler is assigned in apply after construction, so init has already built a
         * single-thread executor for main as well.
         */
        val main: DispatchQueue = DispatchQueue("fusion.main-thread").apply {
            handler = Handler(Looper.getMainLooper())
        }
        /**
         * The queues are created on first access. USER_INITIATED, for example, gets the label
         * "fusion.root.user-initiated-qos", and each pool is sized to the processor count.
         */
        private val globalQueues: Map<DispatchQoS.QoSClass, DispatchQueue> by lazy {
            DispatchQoS.QoSClass.values().associateWith {
                DispatchQueue(
                    "fusion.root.${it.toString().lowercase().replace("_", "-")}-qos",
                    DispatchQoS(it, 0),
                    Attributes(Attributes.Items.CONCURRENT)
                )
            }
        }

        /**
         * getValue cannot miss, because the map has an entry for every QoSClass value.
         */
        fun global(qos: DispatchQoS.QoSClass): DispatchQueue {
            return globalQueues.getValue(qos)
        }
    }
}
