/*
 * Empty enumerator type returned by NSArray's enumerator methods.
 */
package com.tellebex.fusion.foundation

class NSEnumerator() : NSObject()
