/*
 * Enumerates manager states, each with a fixed integer code from 0 to 5.
 */
package com.tellebex.fusion.corebluetooth

enum class CBManagerState(val value: Int) {
    UNKNOWN(0),
    RESETTING(1),
    UNSUPPORTED(2),
    UNAUTHORIZED(3),
    POWERED_OFF(4),
    POWERED_ON(5)
}
