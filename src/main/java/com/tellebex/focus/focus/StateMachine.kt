/*
 * Tracks a current and a previous state, lets the delegate veto or react to each change, and can
 * post a named notification after an accepted change.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.foundation.Notification
import com.tellebex.fusion.foundation.NotificationCenter

class StateMachine<P: StateMachineDelegateProtocol<S>, S>(initialState: S, private val delegate: P, private val notificationName: String? = null) {
    private var _previousState: S = initialState
    private var _state: S = initialState

    private fun set_state(value: S) {
        val oldValue = _state
        _state = value
        delegate.didTransitionFrom(oldValue, value)
    }

    val previousState: S
        get() {
            return _previousState
        }

    var state: S
        get() {
            return _state
        }
        set(value) {
            // A rejected transition leaves both state and previousState unchanged.
            if (delegate.shouldTransitionFrom(_state, value)) {
                _previousState = _state
                set_state(value)
                // The delegate is posted as the notification object, after didTransitionFrom has
                // already run.
                if(notificationName != null) {
                    NotificationCenter.getDefault().post(Notification.Name(notificationName), delegate)
                }
            }
        }
}
