package com.tellebex.fusion.foundation

/**
 * Where a session keeps credentials; getShared gives the app-wide one.
 */
class URLCredentialStorage : NSObject() {
    companion object {
        private val shared = URLCredentialStorage()

        fun getShared(): URLCredentialStorage = shared
    }
}
