/*
 * Ignores the received value and always passes true to the completion.
 */
package com.tellebex.focus.cloud

internal class ShareCallback(private val completion: (Boolean) -> Unit): (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        completion(true)
    }
}
