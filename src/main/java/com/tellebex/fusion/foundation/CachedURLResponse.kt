/*
 * Holds a cached response with its body, optional user info and a storage policy.
 */
package com.tellebex.fusion.foundation

import com.tellebex.fusion.swift.AnyHashable

class CachedURLResponse(
    val response: URLResponse,
    val data: Data,
    val userInfo: Map<AnyHashable, Any>? = null,
    val storagePolicy: URLCache.StoragePolicy
) : NSObject() {
    /**
     * Shorter form that sets user info to null and policy to ALLOWED.
     */
    constructor(response: URLResponse, data: Data) : this(
        response,
        data,
        null,
        URLCache.StoragePolicy.ALLOWED
    )
}
