package com.tellebex.fusion.foundation

import com.tellebex.fusion.dispatch.DispatchQueue
import java.lang.ref.WeakReference

/**
 * Runs data tasks one after the other on the session's own queue. Completions are called on that
 * queue, or added to the delegate queue when one is given. The delegate is held weakly.
 */
class URLSession(
    val configuration: URLSessionConfiguration,
    delegate: URLSessionDelegate?,
    val delegateQueue: OperationQueue?
) : NSObject() {
    enum class AuthChallengeDisposition {
        USE_CREDENTIAL,
        PERFORM_DEFAULT_HANDLING,
        CANCEL_AUTHENTICATION_CHALLENGE,
        REJECT_PROTECTION_SPACE
    }

    internal val delegate: WeakReference<URLSessionDelegate?> = WeakReference(delegate)

    private val queue = DispatchQueue("URLSession")

    private val tasks = mutableListOf<URLSessionTask>()

    /**
     * A suspended task for the request; resume() sends it.
     */
    fun dataTaskWithRequest(
        request: URLRequest,
        completionHandler: (Data?, URLResponse?, Error?) -> Unit
    ): URLSessionDataTask {
        val task = URLSessionDataTask(this, queue) { task, data, response, error ->
            synchronized(tasks) { tasks.remove(task) }
            val delegateQueue = this.delegateQueue
            if (delegateQueue == null) {
                completionHandler(data, response, error)
            } else {
                delegateQueue.addOperation { completionHandler(data, response, error) }
            }
        }
        task.originalRequest = request
        synchronized(tasks) { tasks.add(task) }
        return task
    }

    /**
     * Cancels every task not yet completed.
     */
    fun invalidateAndCancel() {
        synchronized(tasks) { tasks.toList() }.forEach { it.cancel() }
    }
}
