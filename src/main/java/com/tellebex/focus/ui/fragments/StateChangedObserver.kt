/*
 * Observer callback that passes each received notification to the fragment's
 * stateChangedNotification handler.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.foundation.Notification

class StateChangedObserver(private val fragment: ProjectFragment) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        fragment.stateChangedNotification(notification)
    }
}
