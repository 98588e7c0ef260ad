/*
 * Open base class that extends NSObject and holds a read-only CBUUID.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.NSObject

open class CBAttribute(val uuid: CBUUID) : NSObject()
