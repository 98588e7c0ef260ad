/*
 * Empty coder type taken by the fromCoder factories of NSArray and NSFileSecurity.
 */
package com.tellebex.fusion.foundation

class NSCoder() : NSObject()
