/*
 * Declares an L2CAP channel type that adds no members to NSObject.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.NSObject

class CBL2CAPChannel : NSObject()
