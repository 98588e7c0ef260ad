/*
 * Error callback that ignores its argument, for calls that need no completion handling.
 */
package com.tellebex.focus.focus

internal object NoOpErrorCallback : (Error?) -> Unit
{
    override fun invoke(error: Error?) {
        // do nothing
    }
}
