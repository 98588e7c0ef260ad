package com.tellebex.focus.ui.fragments

import androidx.navigation.fragment.findNavController
import com.google.firebase.auth.AuthResult

/**
 * Handles the result of saving a newly created account's data. On failure it deletes the new auth
 * user, so no login is left without its stored data, and shows an error. On success it leaves the
 * screen.
 */
internal class SaveCompletionCallback(private val authResult: AuthResult,
                                     private val accountFragment: AccountFragment) : ((Boolean) -> Unit)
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

            return
        }

        accountFragment.findNavController().popBackStack()
    }
}
