/*
 * Error record holding a domain string, an integer code and an optional user-info map, all
 * read-only after construction. A null userInfo is a distinct state from an empty map, so readers
 * must handle both.
 */
package com.tellebex.fusion.foundation

import com.tellebex.fusion.file_provider.NSFileProviderItemIdentifier
import com.tellebex.fusion.file_provider.NSFileProviderItemProtocol

class NSError(
    val domain: String,
    val code: Int,
    val userInfo: Map<String, Any>?
) : NSObject() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fileProviderErrorForCollision(with: NSFileProviderItemProtocol): NSError {
            // TODO
            return NSError("", 0, null)
        }
        @Suppress("UNUSED_PARAMETER")
        fun fileProviderErrorForNonExistentItem(withIdentifier: NSFileProviderItemIdentifier): NSError {
            // TODO
            return NSError("", 0, null)
        }
        @Suppress("UNUSED_PARAMETER")
        fun fileProviderErrorForRejectedDeletion(of: NSFileProviderItemProtocol): NSError {
            // TODO
            return NSError("", 0, null)
        }

        @Suppress("UNUSED_PARAMETER")
        fun setUserInfoValueProvider(forDomain: String, provider: ((Error, String) -> Any)? = null) {
            // TODO
        }
        @Suppress("UNUSED_PARAMETER")
        fun userInfoValueProvider(forDomain: String): ((Error, String) -> Any)? {
            // TODO
            return null
        }
    }

    val recoveryAttempter: Any? get() = null
    val helpAnchor: String? get() = null
    val localizedDescription: String get() = ""
    val localizedRecoveryOptions: Array<String>? get() = null
    val localizedFailureReason: String? get() = null
    val localizedRecoverySuggestion: String? get() = null
}
