/*
 * Callback contract that receives the PL485BTDevice whose connection was lost.
 */
package com.tellebex.focus.bluetooth

interface PL485BTDeviceDelegate {
    fun connectionLost(device: PL485BTDevice)
}
