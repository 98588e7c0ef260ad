/*
 * Base manager with a state that starts UNKNOWN and that only subclasses may change.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.NSObject

open class CBManager : NSObject() {

    var state: CBManagerState = CBManagerState.UNKNOWN
        protected set

}
