/*
 * File security object with a coder-based factory that matches NSArray's.
 */
package com.tellebex.fusion.foundation

class NSFileSecurity : NSObject() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromCoder(coder: NSCoder): NSFileSecurity? = null
    }
}
