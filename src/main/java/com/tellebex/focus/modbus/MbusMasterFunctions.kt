/*
 * Base class holding settings shared by Modbus masters: per-slave flag sets, the messenger, retry
 * count, poll delay and timeout, each with a range-checked setter. Subclasses must override
 * deliverMessage.
 */
package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Data

open class MbusMasterFunctions<T: MbusMessagingProtocol>(final override val maxSlaveCnt: Int = 127) :
    MbusMasterFunctionsProtocol {

    /**
     * One empty flag set per slave index, 0 to maxSlaveCnt - 1.
     */
    override var slaveConfigFlagsArr = Array(maxSlaveCnt) {
        setOf<Flags>()
    }

    var messenger: T? = null

    var retryCnt: Int = 0
        set(value) {
            // Out-of-range values are ignored.
            if (value in 0..10) {
                field = value
            }
        }

    var pollDelay = 0
        set(value) {
            if (value in 0..100000) {
                // Also forwarded to an existing messenger.
                messenger?.pollDelay = value
                field = value
            }
        }

    open var timeOut = 1000
        set(value) {
            if (value in 0..100000) {
                field = value
            }
        }

    override fun deliverMessage(
        address: Int,
        function: Int,
        sendDataArr: Data,
        rcvDataLen: Int,
        flags: Set<MessageFlags>
    ): Data {
        // Reaching the base version is treated as a programming error.
        throw AssertionError("This method must be overridden")
    }
}
