/*
 * Holds the settings a URL session is built from, and since the constructor is private, every
 * instance comes from one of the three companion factories. DEFAULT and BACKGROUND attach the
 * stores returned by getShared(), with DEFAULT also attaching the shared cache, while getEPHEMERAL
 * gives each configuration newly built stores of its own. All other settings start at the field
 * initializers below and remain mutable afterward.
 */
package com.tellebex.fusion.foundation

class URLSessionConfiguration private constructor() : NSObject() {

    /**
     * value is the integer code for each case, running 0 to 3 in declaration order.
     */
    enum class MultipathServiceType(val value: Int) {
        NONE(0),
        HANDOVER(1),
        INTERACTIVE(2),
        AGGREGATE(3)
    }

    companion object {
        /**
         * The getter builds a new configuration on every read, so editing one result never changes
         * what the next read returns.
         */
        val DEFAULT: URLSessionConfiguration
            get() {
                val configuration = URLSessionConfiguration()
                configuration.httpCookieStorage = HTTPCookieStorage.getShared()
                configuration.urlCache = URLCache.getShared()
                configuration.urlCredentialStorage = URLCredentialStorage.getShared()
                return configuration
            }

        fun getEPHEMERAL(): URLSessionConfiguration {
            val configuration = URLSessionConfiguration()
            configuration.httpCookieStorage = HTTPCookieStorage()
            // A new cache object per call, so nothing cached is shared with other configurations.
            configuration.urlCache = URLCache(0, 0, null)
            configuration.urlCredentialStorage = URLCredentialStorage()
            return configuration
        }

        /**
         * Sets identifier and leaves urlCache null.
         */
        fun BACKGROUND(identifier: String): URLSessionConfiguration {
            val configuration = URLSessionConfiguration()
            configuration.identifier = identifier
            configuration.httpCookieStorage = HTTPCookieStorage.getShared()
            configuration.urlCredentialStorage = URLCredentialStorage.getShared()
            return configuration
        }
    }

    /**
     * Only BACKGROUND assigns this, because the setter is private; the other factories leave it
     * null.
     */
    var identifier: String? = null
        private set
    var requestCachePolicy: URLRequest.CachePolicy = URLRequest.CachePolicy.USE_PROTOCOL_CACHE_POLICY
    var httpAdditionalHeaders: Map<Any, Any>? = null
    var timeoutIntervalForRequest: Double = 60.0
    /**
     * 168 * 3600 gives the Int 604800, and multiplying by 1.0 turns it into the Double 604800.0.
     */
    var timeoutIntervalForResource: Double = 168 * 3600 * 1.0
    var networkServiceType: URLRequest.NetworkServiceType = URLRequest.NetworkServiceType.DEFAULT
    var allowsCellularAccess: Boolean = true
    var sharedContainerIdentifier: String? = null
    var httpShouldSetCookies: Boolean = true
    var httpCookieStorage: HTTPCookieStorage? = null
    var urlCredentialStorage: URLCredentialStorage? = null
    var urlCache: URLCache? = null
    var httpShouldUsePipelining: Boolean = false
    var httpMaximumConnectionsPerHost: Int = 4
    // 0x0301 (TLS 1.0)
    var tlsMinimumSupportedProtocolVersion: UShort = 769u
    var tlsMaximumSupportedProtocolVersion: UShort = 769u
    var connectionProxyDictionary: Map<Any, Any>? = null
    var httpCookieAcceptPolicy: HTTPCookie.AcceptPolicy = HTTPCookie.AcceptPolicy.ONLY_FROM_MAIN_DOCUMENT_DOMAIN
    var multipathServiceType: MultipathServiceType = MultipathServiceType.NONE
    var protocolClasses: Array<Any>? = null
    var shouldUseExtendedBackgroundIdleMode: Boolean = false
    var sessionSendsLaunchEvents: Boolean = false
    var allowsConstrainedNetworkAccess: Boolean = true
    var allowsExpensiveNetworkAccess: Boolean = true
    var waitsForConnectivity: Boolean = false
    var isDiscretionary: Boolean = false
}
