package com.tellebex.fusion.foundation

/**
 * Where a session keeps cookies; getShared gives the app-wide one.
 */
class HTTPCookieStorage : NSObject() {
    companion object {
        private val shared = HTTPCookieStorage()

        fun getShared(): HTTPCookieStorage = shared
    }
}
