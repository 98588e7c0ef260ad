package com.tellebex.fusion.foundation

/**
 * Passes posted notifications to the observers registered for their name and sender. An observer
 * registered with a null name hears every name, and with a null object every sender; a sender is
 * matched by identity. Without a queue the observer is called on the posting thread before post
 * returns; with a queue the call is added to that queue.
 */
class NotificationCenter : NSObject() {
    private class Registration(
        val observer: Any,
        val block: (Notification) -> Unit,
        val name: Notification.Name?,
        val sender: Any?,
        val queue: OperationQueue?
    )

    private val registrations = mutableListOf<Registration>()

    fun addObserver(
        observer: Any,
        selector: (Notification) -> Unit,
        name: Notification.Name?,
        `object`: Any?,
        queue: OperationQueue? = null
    ) {
        synchronized(registrations) {
            registrations.add(Registration(observer, selector, name, `object`, queue))
        }
    }

    /**
     * Removes the observer's registrations that match; a null name or object matches any.
     */
    fun removeObserver(observer: Any, name: Notification.Name? = null, `object`: Any? = null) {
        synchronized(registrations) {
            registrations.removeAll {
                it.observer === observer && (name == null || it.name == name) &&
                    (`object` == null || it.sender === `object`)
            }
        }
    }

    fun post(notification: Notification) {
        val matching = synchronized(registrations) {
            registrations.filter {
                (it.name == null || it.name == notification.name) &&
                    (it.sender == null || it.sender === notification.`object`)
            }
        }
        for (registration in matching) {
            val queue = registration.queue
            if (queue == null) {
                registration.block(notification)
            } else {
                queue.addOperation { registration.block(notification) }
            }
        }
    }

    fun post(name: Notification.Name, `object`: Any?) {
        post(Notification(name, `object`))
    }

    companion object {
        /**
         * The app-wide center.
         */
        @get:JvmName("defaultCenter")
        val default = NotificationCenter()

        fun getDefault(): NotificationCenter = default
    }
}
