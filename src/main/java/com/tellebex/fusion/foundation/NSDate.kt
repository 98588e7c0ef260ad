/*
 * Wraps a Date and hands back that same instance through asDate.
 */
package com.tellebex.fusion.foundation

class NSDate(private var innerDate: Date) : NSObject() {
    fun asDate() = this.innerDate
}
