/*
 * Describes an exception without being throwable itself; toThrowable wraps it so that callers can
 * throw it.
 */
package com.tellebex.fusion.foundation

import com.tellebex.fusion.swift.AnyHashable

class NSException(
    val name: NSExceptionName,
    val reason: String?,
    val userInfo: Map<AnyHashable, Any>? = null
) : NSObject() {
    /**
     * Each call builds a new anonymous Throwable whose message is reason; name and userInfo are
     * not carried over.
     */
    internal fun toThrowable() = object : Throwable(reason) {}
}
