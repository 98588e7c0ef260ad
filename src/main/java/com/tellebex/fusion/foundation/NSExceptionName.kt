/*
 * Wraps an exception name string; RANGE_EXCEPTION is the one shared instance defined here.
 */
package com.tellebex.fusion.foundation

class NSExceptionName(val rawValue: String) {
    companion object {
        val RANGE_EXCEPTION = NSExceptionName("NSRangeException")
    }
}
