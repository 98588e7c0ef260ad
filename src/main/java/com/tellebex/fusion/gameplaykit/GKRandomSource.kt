/*
 * Declares a random source type with no members beyond its NSObject base.
 */
package com.tellebex.fusion.gameplaykit

import com.tellebex.fusion.foundation.NSObject

class GKRandomSource : NSObject()
