package com.tellebex.fusion.foundation

/**
 * Describes one sort key of NSArray.sortedArray(using:): the key and its direction.
 */
class NSSortDescriptor(val key: String?, val ascending: Boolean) : NSObject()
