/*
 * Implements a dispatch timer on coroutines. schedule saves the deadline, repeat interval and
 * leeway, then builds a lazily started job that waits for each deadline and posts the event
 * handler to the queue, looping until the next deadline is distantFuture. A suspension counter
 * gates the job: activate or resume bring it to 0 and start the job, and suspend raises it and
 * rebuilds the job unstarted from the saved deadline. cancel stops the job and posts the cancel
 * handler once the job has finished.
 */
package com.tellebex.fusion.dispatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DispatchSourceTimerImplementation(
    val flags: DispatchSource.TimerFlags,
    queue: DispatchQueue?,
) : DispatchSourceTimer {

    /**
     * Runs only the delaying timer job and the wait inside cancel; every handler is posted to
     * queue instead.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    protected fun finalize() {
        scope.cancel()
    }

    // Variables
    private var _isCancelled: Boolean = false
    private var job: Job? = null
    /**
     * A null queue falls back to the global default-QoS queue.
     */
    private val queue: DispatchQueue = queue ?: DispatchQueue.global(DispatchQoS.QoSClass.DEFAULT)
    private var isActive = false
    /**
     * Starts at 1 so a new timer stays suspended until activate brings the count to 0.
     */
    private var suspensionCount = 1
    private var cancelHandler: (() -> Unit)? = null
    private var eventHandler: (() -> Unit)? = null
    private var registrationHandler: (() -> Unit)? = null
    /**
     * Updated after each firing so that suspend can rebuild the job from the next deadline rather
     * than the first one.
     */
    private var pendingDeadline: DispatchTime = DispatchTime.distantFuture
    private var pendingRepeating: DispatchTimeInterval = DispatchTimeInterval.NEVER
    private var pendingLeeway: DispatchTimeInterval = DispatchTimeInterval.NEVER

    override fun schedule(time: DispatchTime, d: Double, interval: DispatchTimeInterval) {
        super.schedule(time, d, interval)
    }

    override fun schedule(time: DispatchTime, interval: DispatchTimeInterval) {
        super.schedule(time, interval)
    }

    // MARK: Public interface implementation
    override val isCancelled: Boolean get() = _isCancelled

    override fun setEventHandler(handler: () -> Unit) {
        this.eventHandler = handler
    }

    override fun setCancelHandler(handler: () -> Unit) {
        this.cancelHandler = handler
    }

    override fun setRegistrationHandler(handler: () -> Unit) {
        if (isActive) {
            queue.async {
                handler()
            }
        } else {
            registrationHandler = handler
        }
    }

    override fun activate() {
        if (isActive) {
            return
        }

        isActive = true

        // The handler is cleared before it is called, so it runs only once.
        queue.async {
            registrationHandler?.let {
                registrationHandler = null
                it()
            }
        }

        suspensionCount--
        if (suspensionCount == 0) {
            job?.start()
        }
    }

    override fun cancel() {
        this._isCancelled = true
        job?.cancel()
        // Joining first means the cancel handler runs only after the timer job has fully stopped.
        scope.launch {
            job?.join()
            queue.async {
                cancelHandler?.let {
                    it()
                }
            }
        }
    }

    override fun resume() {
        if (!isActive) {
            activate()
            return
        }

        suspensionCount--
        if (suspensionCount == 0) {
            job?.start()
        }
    }

    override fun suspend() {
        suspensionCount++
        if (suspensionCount == 1 && job?.isActive == true) {
            schedule(pendingDeadline, pendingRepeating, pendingLeeway)
        }
    }

    // Schedule again or cancel scheduled dispatches.
    suspend fun realSchedule(deadline: DispatchTime, repeating: DispatchTimeInterval, leeway: DispatchTimeInterval): DispatchTime {
        // Whole milliseconds until the deadline, e.g. 2.5e9 ns ahead gives 2500; a deadline
        // already passed skips the delay.
        val delayMs: Long = (deadline - DispatchTime.now()).nanoseconds / 1000000;
        if (delayMs > 0) {
            delay(delayMs)
        }
        // Check if we didn't cancel while delaying
        if (currentCoroutineContext()[Job]?.isCancelled == true) {
            return DispatchTime.distantFuture
        }

        queue.async {
            eventHandler?.let {
                it()
            }
        }

        // The next deadline builds on the previous deadline, not on the current time, so a 1 s
        // repeat from T fires at T+1e9 ns. NANOSECONDS(-1) equals NEVER and also ends the loop.
        return if (repeating == DispatchTimeInterval.NEVER) {
            DispatchTime.distantFuture
        } else {
            deadline + repeating
        }
    }

    // All other overloads call this function to schedule.
    override fun schedule(deadline: DispatchTime, repeating: DispatchTimeInterval, leeway: DispatchTimeInterval) {
        job?.cancel()
        job = null
        pendingDeadline = deadline
        pendingRepeating = repeating
        pendingLeeway = leeway
        // A distantFuture deadline only clears the old job and leaves the timer idle.
        if (deadline == DispatchTime.distantFuture) {
            return
        }

        // LAZY keeps the job idle until the suspension count reaches 0, either here, in activate
        // or in resume.
        job = scope.launch(start = CoroutineStart.LAZY) {
            // Loop while repeating
            var nextDeadline: DispatchTime = deadline
            do {
                nextDeadline = realSchedule(nextDeadline, repeating, leeway)
                pendingDeadline = nextDeadline
            } while (nextDeadline != DispatchTime.distantFuture)
        }

        if (suspensionCount == 0) {
            job?.start()
        }
    }
}
