/*
 * Declares UIImage as an empty subclass of NSObject, built through NSObject's no-argument
 * constructor and adding no members of its own.
 */
package com.tellebex.fusion.uikit

import com.tellebex.fusion.foundation.NSObject

class UIImage: NSObject()
