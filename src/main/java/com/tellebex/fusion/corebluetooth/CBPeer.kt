/*
 * Base for remote devices, pairing a public identifier with an internally held manager.
 */
package com.tellebex.fusion.corebluetooth

import com.tellebex.fusion.foundation.NSObject
import com.tellebex.fusion.foundation.UUID

open class CBPeer internal constructor(
    val identifier:     UUID,
    internal val manager: CBManager
) : NSObject()
