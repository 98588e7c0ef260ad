package com.tellebex.focus.focus

/**
 * Error callback for callers that ignore the outcome; every error is discarded.
 */
internal object NoOpErrorCallback : (Error?) -> Unit
{
    override fun invoke(p1: Error?) {
        // do nothing
    }
}
