/*
 * Empty predicate type accepted by NSArray's filtered method.
 */
package com.tellebex.fusion.foundation

class NSPredicate() : NSObject()
