package com.tellebex.fusion.foundation

import com.tellebex.fusion.swift.AnyHashable

/**
 * What NotificationCenter hands to its observers: a name, the sender and optional extra values.
 */
class Notification(
    val name: Name,
    val `object`: Any? = null,
    val userInfo: Map<AnyHashable, Any>? = null
) : NSObject() {
    /**
     * Notifications are told apart by this name only.
     */
    data class Name(val rawValue: String)
}
