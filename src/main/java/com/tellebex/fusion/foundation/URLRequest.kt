package com.tellebex.fusion.foundation

/**
 * What a data task sends: the URL, the method (GET when null), the header fields and the body.
 */
class URLRequest(var url: URL?) : NSObject() {
    enum class CachePolicy {
        USE_PROTOCOL_CACHE_POLICY,
        RELOAD_IGNORING_LOCAL_CACHE_DATA,
        RETURN_CACHE_DATA_ELSE_LOAD,
        RETURN_CACHE_DATA_DONT_LOAD
    }

    enum class NetworkServiceType {
        DEFAULT, VOIP, VIDEO, BACKGROUND, VOICE, RESPONSIVE_DATA, AV_STREAMING, RESPONSIVE_AV, CALL_SIGNALING
    }

    var httpMethod: String? = null

    var httpBody: Data? = null

    var allHTTPHeaderFields: Map<String, String>? = null

    /**
     * Seconds a read may stall before the task ends with no data.
     */
    var timeoutInterval: Double = 0.5

    /**
     * Sets one header field, replacing an earlier value of the same field.
     */
    fun setValue(value: String?, forHTTPHeaderField: String) {
        val fields = (allHTTPHeaderFields ?: emptyMap()).toMutableMap()
        if (value == null) fields.remove(forHTTPHeaderField) else fields[forHTTPHeaderField] = value
        allHTTPHeaderFields = fields
    }
}
