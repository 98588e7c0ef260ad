package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Date

open class MbusMessaging(
    var timeOut: Int,
    var pollDelay: Int,  //delay in between messages in milliseconds. This will make the lib wait before sending each message.
) : Messaging() {
    /**
     * Starts at distantPast so the very first message skips every delay.
     */
    var lastCharSentTime: Date = Date.distantPast
}
