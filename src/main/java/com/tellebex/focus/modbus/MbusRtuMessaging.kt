/*
 * Adds RTU pacing and reply-frame checking to a Modbus master transport. prepareToSend waits out
 * any part of the poll delay still remaining since lastCharSentTime. prepareToReceive waits until
 * twice the frame silence has passed since lastCharSentTime, then stamps it with the current time.
 * processData checks a reply's address, function and length, turns exception replies into errors,
 * and returns the payload. buildMessage frames an outgoing request.
 */
package com.tellebex.focus.modbus

import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.MutableData
import kotlin.math.roundToLong

class MbusRtuMessaging(
    timeOut: Int,
    pollDelay: Int,
    private val frameSilence: Int  //delay in milliseconds RTU requires in between messages, called "Frame Silence".
) : MbusMessaging(timeOut, pollDelay), MbusMessagingProtocol {
    override fun prepareToSend() {
        if (lastCharSentTime != Date.distantPast) {
            val currentTime = Date()
            val timeIntervalSince = currentTime.timeIntervalSince(lastCharSentTime)
            if (pollDelay > 0) {
                val pollDelayFloat = pollDelay.toDouble() / 1000
                // Sleeps only for the rest of the poll delay; for example, a pollDelay of 100 with
                // 0.03 s elapsed sleeps 70 ms.
                if (timeIntervalSince < pollDelayFloat) {
                    var waitTime = pollDelayFloat - timeIntervalSince
                    if (waitTime < 0) {
                        waitTime = pollDelayFloat
                    }
                    if (waitTime > pollDelayFloat) {
                        waitTime = pollDelayFloat
                    }
                    // An interrupt ends the wait early and returns without rethrowing, so the send
                    // goes ahead.
                    try {
                        Thread.sleep((waitTime * 1000).roundToLong())
                    } catch (e: InterruptedException) {
                        return
                    }
                }
            }
        }
    }

    @Throws(InterruptedException::class)
    override fun prepareToReceive() {
        if (lastCharSentTime != Date.distantPast) {
            val currentTime = Date()
            val timeIntervalSince = (currentTime.timeIntervalSince(lastCharSentTime) * 1000).toLong()
            // Elapsed time is counted in whole milliseconds; for example, a frameSilence of 4 with
            // 3 ms elapsed sleeps 5 ms to reach 8.
            if (timeIntervalSince < frameSilence * 2) {
                val waitTime = frameSilence * 2 - timeIntervalSince
                Thread.sleep(waitTime)
            }
        }
        // This class updates lastCharSentTime only here, so both waits are measured from the end
        // of the wait before receiving.
        lastCharSentTime = Date()
    }

    /**
     * @throws FocusModbusError.ReplyTimeout()
     * @throws InvalidFrame()
     */
    override fun processData(address: UByte, function: UByte, data: Data, rcvDataLen: Int): Data? {

        // An empty buffer counts as no reply.
        if (data.isEmpty()) {
            throw FocusModbusError.ReplyTimeout()
        }

        // When address is 0, the address byte is not checked.
        if (address.toInt() != 0) {
            // Compare device address byte.
            if (data[0] != address) {
                throw FocusModbusError.InvalidFrame()
            }
        }

        // Returns null while too few bytes have arrived to judge the frame.
        if (data.size() < 2) {
            return null
        }
        // Masking off bit 0x80 lets both the normal reply and the exception reply to the requested
        // function pass.
        if ((data[1] and 0x80u.toUByte().inv()) != function) {
            throw FocusModbusError.InvalidFrame()
        }
        val func = data[1]
        // A normal reply needs rcvDataLen bytes plus FRAME_LEN; an exception reply needs
        // EXC_MSG_LEN, which is 5. For example, reading 2 registers gives rcvDataLen 5, so the
        // frame is 9 bytes.
        if (func < 0x80u && data.size() < rcvDataLen + FRAME_LEN ||
            func >= 0x80u && data.size() < EXC_MSG_LEN
        ) {
            return null
        }

        // A frame longer than expected is invalid.
        if (func < 0x80u && data.size() != rcvDataLen + FRAME_LEN ||
            func >= 0x80u && data.size() != EXC_MSG_LEN
        ) {
            throw FocusModbusError.InvalidFrame()
        }
        if (func >= 0x80u) {
            if (data.size() < HDR_LEN + 1) {
                return null
            }
            // The exception code follows the header. Codes 1 to 4 map to their own errors, and any
            // other code is carried raw.
            val exc = data[HDR_LEN]
            if (exc == 0x01u.toUByte()) {
                throw FocusModbusError.MbusIllegalFunction()
            } else if (exc == 0x02u.toUByte()) {
                throw FocusModbusError.MbusIllegalAddress()
            } else if (exc == 0x03u.toUByte()) {
                throw FocusModbusError.MbusIllegalValue()
            } else if (exc == 0x04u.toUByte()) {
                throw FocusModbusError.MbusSlaveFailure()
            } else {
                throw FocusModbusError.MbusResponse(exc)
            }
        }

        // Received a valid message; update the success counter.
        successCounter++

        // Message received. Return the data in between the header and CRC bytes.
        return data.subdata(
            HDR_LEN..<HDR_LEN + rcvDataLen
        )
    }

    companion object {
        private const val HDR_LEN = 2
        private const val EXC_MSG_LEN = HDR_LEN + 3
        private const val FRAME_LEN = 4

        /**
         * Appends the crc16() of address, function and data after them.
         */
        fun buildMessage(address: UByte, function: UByte, data: Data): Data {
            val result = MutableData()
            result.append(address)
            result.append(function)
            result.append(data)
            result.append(result.crc16())

            return Data(result)
        }
    }
}
