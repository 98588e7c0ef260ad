/*
 * Declares hooks run around each Modbus exchange; all default to doing nothing, and processData
 * returns null.
 */
package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Data

interface MbusMessagingProtocol {
    var pollDelay: Int

    @Throws(InterruptedException::class)
    fun prepareToReceive() {}
    fun processData(address: UByte, function: UByte, data: Data, rcvDataLen: Int): Data? { return null }

    fun prepareToSend() {
    }
}
