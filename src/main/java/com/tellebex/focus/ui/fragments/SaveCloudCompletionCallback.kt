/*
 * Passes the close result of a cloud save on to the completion, with null always given as the
 * second value.
 */
package com.tellebex.focus.ui.fragments

internal class SaveCloudCompletionCallback(private val completion: (Boolean, Any?) -> Unit) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {

        if (!success) {
            completion(false, null)
            return
        }

        completion(true, null)
    }
}
