/*
 * Forwards the first user whose email equals the given one, ignoring case, or null when none
 * matches or the list is null.
 */
package com.tellebex.focus.cloud

internal class PublicUserWithEmailCallback(
    private val completion: (CloudDataManager.PublicUser?) -> Unit,
    private val email: String
): (Array<CloudDataManager.PublicUser>?) -> Unit {

    override fun invoke(users: Array<CloudDataManager.PublicUser>?) {
        completion(users?.firstOrNull { it.email.compareTo(email, ignoreCase = true) == 0 })
    }
}
