/*
 * Lists the two outcomes that a wait with a timeout can report.
 */
package com.tellebex.fusion.dispatch

enum class DispatchTimeoutResult {
    SUCCESS,
    TIMED_OUT,
}
