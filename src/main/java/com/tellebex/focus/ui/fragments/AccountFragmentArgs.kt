/*
 * Carries the account screen's one navigation argument, the createAccount flag, to and from a
 * Bundle under the key "createAccount". A bundle without that key reads back as false, the same as
 * the constructor default, so leaving the flag out means editing rather than creating.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountFragmentArgs(
    val createAccount: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("createAccount", this.createAccount)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountFragmentArgs {
            bundle.setClassLoader(AccountFragmentArgs::class.java.classLoader)
            val __createAccount : Boolean
            if (bundle.containsKey("createAccount")) {
                __createAccount = bundle.getBoolean("createAccount")
            } else {
                __createAccount = false
            }
            return AccountFragmentArgs(__createAccount)
        }
    }
}
