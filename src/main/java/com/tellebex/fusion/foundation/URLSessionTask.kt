package com.tellebex.fusion.foundation

import com.tellebex.fusion.dispatch.DispatchQueue
import java.lang.ref.WeakReference
import java.net.HttpURLConnection

/** The URLSessionTask object is used to represent a task on a URLSession instance. */
open class URLSessionTask(session: URLSession, protected val queue: DispatchQueue) : NSObject() {

    /**
     * Weak so a task never keeps its session alive.
     */
    protected val session = WeakReference(session)

    /** The current request. */
    var currentRequest: URLRequest? = null
        protected set

    /**
     *  The original request object passed to the task.
     *
     *  Setting it also sets the current request.
     */
    var originalRequest: URLRequest? = null
        /**
         * Setting the original request also resets the current one.
         */
        internal set(value) {
            field = value
            currentRequest = value
        }

    /**
     * The state of the task
     */
    var state: State = State.SUSPENDED
        protected set

    /* The underlying URL connection used for the HTTP(S) request */
    protected var urlConnection: WeakReference<HttpURLConnection> = WeakReference(null)

    /**
     * The states of the task.
     * @param value The numeric value of the state.
     */
    enum class State(val value: Int) {
        // Numeric values run 0 to 3 in declaration order.
        RUNNING(0),
        SUSPENDED(1),
        CANCELING(2),
        COMPLETED(3);
    }

    /** Cancels the task. */
    open fun cancel() {
        // Set at once; the disconnect waits for the task's queue, and with no recorded connection
        // nothing is closed.
        state = State.CANCELING
        queue.async {
            urlConnection.get()?.disconnect()
            urlConnection.clear()
        }
    }

    /** Temporarily suspends a task. */
    fun suspend() {
        // Only the state changes; a request already queued still runs.
        state = State.SUSPENDED
    }

    /** Resumes the task. */
    open fun resume() {}
}
