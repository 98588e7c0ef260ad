package com.tellebex.fusion.foundation

/**
 * Base of the value boxes such as NSNumber. It adds no members.
 */
open class NSValue : NSObject()
