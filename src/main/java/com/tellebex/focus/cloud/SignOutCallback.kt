/*
 * Signs out after a user key lookup, at once without a key, otherwise after removing the device
 * token.
 */
package com.tellebex.focus.cloud

import com.google.firebase.auth.FirebaseAuth

internal object SignOutCallback : Function1<String?, Unit> {

    override fun invoke(userKey: String?) {
        if (userKey == null)
            FirebaseAuth.getInstance().signOut()
        else
            CloudDataManager.removeDeviceToken(userKey, SignOutTokenCallback)
    }
}
