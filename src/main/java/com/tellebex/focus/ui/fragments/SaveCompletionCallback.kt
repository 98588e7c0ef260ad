package com.tellebex.focus.ui.fragments

import com.google.firebase.auth.AuthResult

/**
 * Handles the result of saving a newly created account's data. On failure it deletes the new auth
 * user, so no login is left without its stored data, and shows an error. Either way it hands the
 * result on to the save's completion, whose caller leaves the screen on success.
 */
internal class SaveCompletionCallback(private val authResult: AuthResult,
                                     private val accountFragment: AccountFragment,
                                     private val completion: (Boolean, Any?) -> Unit) : ((Boolean) -> Unit)
{
    override fun invoke(result: Boolean)
    {
        // Check for failure
        if(!result)
        {
            // Remove the user from the authentication service
            authResult.user?.delete()

            // Display the error
            accountFragment.showAccountCreationFailureError()

            completion(false, null)

            return
        }

        completion(true, null)
    }
}
