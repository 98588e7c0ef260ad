/*
 * Builds Modbus TCP request frames and checks replies, while keeping requests at least pollDelay
 * apart. buildMessage puts a header in front of the request: zero transaction and protocol IDs,
 * then a length that counts the unit, function and data bytes. prepareToSend and prepareToReceive
 * share lastCharSentTime, so the gap is measured from the last send. processData is called again
 * and again on a growing buffer; it returns null while the frame is incomplete and throws when the
 * frame is bad.
 */
package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.MutableData
import kotlin.math.roundToLong

class MbusTcpMessaging(timeOut: Int, pollDelay: Int) : MbusMessaging(timeOut, pollDelay), MbusMessagingProtocol {
    companion object {
        /**
         * HDR_LEN is the 6-byte prefix plus unit and function, so the payload starts at index 8;
         * EXC_MSG_LEN adds the one exception-code byte.
         */
        private const val HDR_LEN = 8
        private const val FRAME_LEN = 8
        private const val EXC_MSG_LEN = 9
        private const val PREFIX_LEN = 6

        fun buildMessage(address: UByte, function: UByte, data: Data): Data {
            val sendData = MutableData(ubyteArrayOf( /*transaction ID*/
                0x00u, 0x00u,
                /*protocol ID*/
                0x00u, 0x00u
            ))

            // Example: 4 data bytes give a length of 6, written as 0x00 0x06.
            sendData.append(((data.size + 2) shr 8).toUByte())
            sendData.append(((data.size + 2) and 0xFF).toUByte())
            sendData.append(address)
            sendData.append(function)
            sendData.append(data)

            return Data(sendData)
        }
    }

    override fun prepareToSend() {
        if (lastCharSentTime != Date.distantPast) {
            val diff = Date().timeIntervalSince(lastCharSentTime)
            // Example: with pollDelay 50 ms and 0.02 s since the last send, this sleeps 30 ms.
            if (pollDelay > 0 && diff < pollDelay / 1000.0) {
                var sleepPeriod = pollDelay / 1000.0 - diff
                // Keeps the sleep between zero and one full pollDelay.
                if (sleepPeriod < 0 || sleepPeriod > (pollDelay / 1000.0)) {
                    sleepPeriod = (pollDelay / 1000.0)
                }

                try {
                    Thread.sleep((sleepPeriod * 1000).roundToLong())
                } catch (ignored : InterruptedException) {
                }
            }
        }
    }

    override fun prepareToReceive() {
        lastCharSentTime = Date()
    }

    override fun processData(address: UByte, function: UByte, data: Data, rcvDataLen: Int): Data? {
        // Min header size
        if (data.size < HDR_LEN - 1) {
            return null
        }

        // The unit id at index 6 is checked as soon as 7 bytes have arrived.
        if (data[HDR_LEN - 2] != address) {
            throw FocusModbusError.InvalidFrame()
        }

        // Not yet at function in incoming buffer
        if (data.size < HDR_LEN) {
            return null
        }

        val replyFunc = data[HDR_LEN - 1]
        // The high bit marks an exception reply, so masking lets 0x83 match function 3.
        if ((replyFunc and 0x7F.toUByte()) != function) {
            throw FocusModbusError.InvalidFrame()
        }

        // Check for rest of frame
        if (replyFunc < 128u) {
            if (data.size < HDR_LEN + rcvDataLen)
                return null
        }

        // A normal reply must be exactly 8 + rcvDataLen bytes, so any extra bytes count as an
        // invalid frame.
        if (replyFunc < 128u && data.size != HDR_LEN + rcvDataLen ||
            replyFunc >= 128u && data.size > EXC_MSG_LEN) {
            throw FocusModbusError.InvalidFrame()
        }

        if (replyFunc >= 128u) {
            if (data.size < EXC_MSG_LEN) {
                return null
            }

            // Codes 1 to 4 map to named errors, and any other code is passed on inside
            // MbusResponse.
            val excCode = data[HDR_LEN]
            if (excCode == 0x01.toUByte()) {
                throw FocusModbusError.MbusIllegalFunction()
            } else if (excCode == 0x02.toUByte()) {
                throw FocusModbusError.MbusIllegalAddress()
            } else if (excCode == 0x03.toUByte()) {
                throw FocusModbusError.MbusIllegalValue()
            } else if (excCode == 0x04.toUByte()) {
                throw FocusModbusError.MbusSlaveFailure()
            } else {
                throw FocusModbusError.MbusResponse(excCode)
            }
        }

        successCounter++

        return data.subdata(range = (HDR_LEN until rcvDataLen + HDR_LEN))
    }
}
