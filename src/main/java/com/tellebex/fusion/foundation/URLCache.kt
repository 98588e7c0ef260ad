package com.tellebex.fusion.foundation

/**
 * The response cache of a session, with its memory and disk capacities in bytes; getShared gives
 * the app-wide one.
 */
class URLCache(val memoryCapacity: Int, val diskCapacity: Int, val diskPath: String?) : NSObject() {
    enum class StoragePolicy {
        ALLOWED,
        ALLOWED_IN_MEMORY_ONLY,
        NOT_ALLOWED
    }

    companion object {
        private val shared = URLCache(512 * 1024, 10 * 1024 * 1024, null)

        fun getShared(): URLCache = shared
    }
}
