/*
 * Finishes sign-out once token removal returns; a failure is only logged, so sign-out happens
 * either way.
 */
package com.tellebex.focus.cloud

import android.util.Log
import com.google.firebase.auth.FirebaseAuth

internal object SignOutTokenCallback : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (!result)
            Log.d("cloud", "Failed to remove device token")

        FirebaseAuth.getInstance().signOut()
    }
}
