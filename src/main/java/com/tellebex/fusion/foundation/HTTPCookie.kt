/*
 * Holds only the choices of cookie acceptance policy.
 */
package com.tellebex.fusion.foundation

/**
 * HTTP cookie settings.
 */
class HTTPCookie : NSObject() {
    enum class AcceptPolicy {
        ALWAYS,
        NEVER,
        ONLY_FROM_MAIN_DOCUMENT_DOMAIN
    }
}
