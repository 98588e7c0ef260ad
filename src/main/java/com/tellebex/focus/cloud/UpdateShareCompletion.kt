/*
 * Ignores the incoming result and always passes true to the completion.
 */
package com.tellebex.focus.cloud

internal class UpdateShareCompletion(private val completion: (Boolean) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        completion(true)
    }
}
