package com.tellebex.fusion.foundation

/**
 * Constants of Foundation that stand outside any class.
 */
object Foundation {
    /** Authentication method of a challenge that asks whether the server's certificate is trusted. */
    const val NSURLAuthenticationMethodServerTrust = "NSURLAuthenticationMethodServerTrust"
}
