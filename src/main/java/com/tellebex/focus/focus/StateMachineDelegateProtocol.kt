/*
 * Hooks StateMachine calls before each proposed change and after each accepted one.
 */
package com.tellebex.focus.focus

interface StateMachineDelegateProtocol<T> {
    fun shouldTransitionFrom(from: T, to: T): Boolean
    fun didTransitionFrom(from: T, to: T)
}
