/*
 * Runs a Modbus master over a TCP socket, with opening, closing and keep-alive work all done on
 * one private dispatch queue. openProtocol connects in the background, creates an MbusTcpMessaging
 * messenger, checks the link by writing a fixed poll frame, then arms a keep-alive timer;
 * completion gets null on success or an error. deliverMessage runs on the caller's thread: it
 * flushes stale input, writes the framed request, then polls the socket until the messenger's
 * processData returns a reply or timeOut passes, retrying on FocusModbusError up to retryCnt
 * times. Each request write and each keep-alive poll pushes the timer deadline back, so the poll
 * frame goes out only after an idle stretch.
 */
package com.tellebex.focus.modbus

import android.util.Log
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.MutableData
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.collections.slice

class MbusTcpMasterProtocol: MbusMasterFunctions<MbusTcpMessaging>() {
    companion object {
        const val DEFAULT_MODBUS_PORT = 502

        /**
         * Seconds of idle time before the keep-alive poll frame is sent; KEEP_ALIVE_LEEWAY is the
         * slack the timer is allowed.
         */
        const val KEEP_ALIVE_INTERVAL = 15
        const val KEEP_ALIVE_LEEWAY = 1

        /**
         * Limit on connection setup; when it passes, a socket that is still unconnected is closed
         * and cleared from a separate timeout queue.
         */
        val CONNECTION_TIMEOUT = DispatchTimeInterval.SECONDS(2)
    }

    /**
     * One timer is reused across opens; it waits at distantFuture while idle and is re-armed by
     * resetKeepAlive.
     */
    private val keepAliveSource: DispatchSourceTimer = DispatchSource.makeTimerSource(flags = DispatchSource.TimerFlags(), queue = DispatchQueue(label = "KeepAliveQueue"))

    private var tcpSocket: Socket? = null

    /**
     * Open, close and keep-alive work all run here, so those steps on tcpSocket and messenger
     * happen one at a time.
     */
    private var queue = DispatchQueue("MbusTcpMasterProtocol")

    fun openProtocol(hostName: String, port: Int, completion: (FocusModbusError?) -> Unit) {
        // Rejected requests complete synchronously on the caller's thread; an open socket blocks a
        // second open, and one still pending on queue is rejected there.
        if (tcpSocket != null || hostName.isEmpty() || port !in 0..65535) {
            completion(FocusModbusError.IllegalArgument(""))
            return
        }

        // The handler moves onto queue so the poll frame is not written while open or close is
        // changing tcpSocket, and it checks the socket again because close may have run after the
        // timer fired.
        keepAliveSource.setEventHandler {
            queue.async {
                if (tcpSocket != null) {
                    Log.d("Modbus", "KeepAlive!")
                    sendDummyMessage()
                    resetKeepAlive()
                }
            }
        }

        // Puts the timer far in the future; it starts counting only after a connection succeeds
        // and resetKeepAlive runs.
        keepAliveSource.schedule(deadline = DispatchTime.distantFuture, leeway = DispatchTimeInterval.MILLISECONDS(0))
        keepAliveSource.resume()

        queue.async {
            if (tcpSocket != null) {
                completion(FocusModbusError.IllegalArgument(""))
                return@async
            }

            var success = true

            tcpSocket = Socket()

            val timeoutQueue = DispatchQueue("MbusTcpMasterProtocolTimeout")
            timeoutQueue.asyncAfter(deadline = DispatchTime.now() + CONNECTION_TIMEOUT) {
                tcpSocket?.let {
                    if (!it.isConnected) {
                        it.close()
                        tcpSocket = null
                        messenger = null
                        success = false
                    }
                }
            }

            try {
                // Blocks this queue for up to timeOut milliseconds while connecting.
                tcpSocket?.connect(InetSocketAddress(hostName, port), timeOut)
            } catch (e: IOException) {
                tcpSocket = null
                success = false
            }

            if (tcpSocket != null) {
                messenger = MbusTcpMessaging(timeOut = timeOut, pollDelay = pollDelay)
            }

            // Send dummy message to make sure the connection has been established
            success = success && sendDummyMessage()

            // Clearing the socket and messenger lets a later openProtocol pass the tcpSocket
            // check; completion gets ConnectionTimeout whatever the cause of the failure.
            if (!success) {
                try {
                    tcpSocket?.close()
                } catch (e: IOException) {
                } finally {
                    tcpSocket = null
                    messenger = null
                }
                completion(FocusModbusError.ConnectionTimeout())
            } else {
                resetKeepAlive()
                completion(null)
            }
        }
    }

    fun openProtocol(hostName: String, completion: (FocusModbusError?) -> Unit) {
        openProtocol(hostName, DEFAULT_MODBUS_PORT, completion)
    }

    /**
     * The timer is parked at once, but the close itself is queued, so it runs after any open or
     * keep-alive block already waiting on queue.
     */
    fun closeProtocol() {
        keepAliveSource.schedule(deadline = DispatchTime.distantFuture, leeway = DispatchTimeInterval.MILLISECONDS(0))

        queue.async {
            tcpSocket?.run {
                try {
                    close()
                } finally {
                    tcpSocket = null
                    messenger = null
                }
            }
        }
    }

    /**
     * Returns only the reply payload, with the header removed. Example: address 1, function 3 and
     * a 4-byte sendDataArr make a 12-byte frame; with rcvDataLen 5 the read loop waits for 13
     * bytes. A FocusModbusError uses up one retry and loops, while an IOException becomes
     * ReplyTimeout with no retry.
     */
    override fun deliverMessage(
        address: Int,
        function: Int,
        sendDataArr: Data,
        rcvDataLen: Int,
        flags: Set<MbusMasterFunctionsProtocol.MessageFlags>
    ): Data {
        // With retryCnt 2, a request is tried at most three times.
        var retries = retryCnt

        while (tcpSocket != null) {
            try {
                val slaveAddr = address.toUByte()
                val funcNum = function.toUByte()

                messenger?.run {
                    val msgToSend = MbusTcpMessaging.buildMessage(address = slaveAddr, function = funcNum, data = sendDataArr)

                    // May sleep so that back-to-back requests are spaced by pollDelay.
                    prepareToSend()

                    // Flush all pending input before sending
                    tcpSocket?.run {
                        // Throws away leftover bytes, such as a late reply to an earlier request
                        // or the reply to a keep-alive poll, so they are not read as this reply;
                        // end of stream is reported as ReplyTimeout.
                        val inputStream = this.getInputStream()
                        while (inputStream.available() > 0) {
                            val flush = ByteArray(1024)
                            try {
                                if (inputStream.read(flush) == -1) {
                                    throw FocusModbusError.ReplyTimeout()
                                }
                            } catch (e: IOException) {
                                throw FocusModbusError.ReplyTimeout()
                            }
                        }

                        // Send the actual message
                        try {
                            outputStream.write(msgToSend.toUByteArray().toByteArray())
                        } catch (e: IOException) {
                            throw FocusModbusError.ReplyTimeout()
                        }

                        resetKeepAlive()
                    }

                    // Records the send time that the next prepareToSend measures against.
                    prepareToReceive()

                    tcpSocket?.let {
                        var dataRecv = MutableData()

                        val startTime = Date()
                        // Elapsed seconds are scaled to milliseconds to compare with timeOut.
                        while ((Date().timeIntervalSince(startTime) * 1000) < timeOut) {
                            val inputStream = it.getInputStream()
                            while (inputStream.available() > 0) {
                                try {
                                    val buffer = ByteArray(1024)
                                    val numReceived = inputStream.read(buffer)
                                    if (numReceived > 0) {
                                        dataRecv.append(buffer.toUByteArray().slice(0 until numReceived))
                                    } else {
                                        throw FocusModbusError.ReplyTimeout()
                                    }
                                } catch(e: IOException) {
                                    throw FocusModbusError.ReplyTimeout()
                                }
                            }

                            // processData is run again on the whole buffer each pass; null means
                            // more bytes are needed, and a thrown InvalidFrame or Modbus exception
                            // error leaves the loop for the retry handler.
                            processData(address = slaveAddr, function = funcNum, data = dataRecv, rcvDataLen = rcvDataLen)?.let {
                                return it
                            }

                            // Polls every 100 ms, so a reply is picked up at most about 100 ms
                            // after it arrives.
                            Thread.sleep(100)
                        }

                        throw FocusModbusError.ReplyTimeout()
                    }
                }

                // Reached when messenger or the socket is null, and then an empty Data is returned
                // without sending.
                return Data()
            } catch (e: FocusModbusError) {
                // Modbus exception replies such as MbusIllegalAddress are retried the same way as
                // framing errors.
                if (retries > 0) {
                    when (e) {
                        FocusModbusError.InvalidFrame() -> {
                            // Retry immediately
                        }
                        else -> {}
                    }

                    retries--
                    continue
                }

                // Once no retries are left, the last error goes to the caller.
                throw(e)
            } catch (e: IOException) {
                throw FocusModbusError.ReplyTimeout()
            }
        }

        // Reached when the socket is null at the start or before a retry, for example after
        // closeProtocol has run.
        throw FocusModbusError.ReplyTimeout()
    }

    /**
     * Writes a read-holding-registers request (function 3) for one register at 0 to unit 0. It
     * returns false only if the write throws; the reply is not read here and is flushed by the
     * next deliverMessage.
     */
    private fun sendDummyMessage(): Boolean {
        val pollBytes: ByteArray = byteArrayOf(
            // Transaction ID
            0x00, 0x00,
            // Protocol ID
            0x00, 0x00,
            // Length (number of bytes following)
            0x00, 0x06,

            // Slave address, function code
            0x00, 0x03,
            // Starting register
            0x00, 0x00,
            // Register count
            0x00, 0x01
        )

        try {
            tcpSocket?.outputStream?.write(pollBytes)
        } catch(e: Exception) {
            return false
        }

        return true
    }

    private fun resetKeepAlive() {
        // Rescheduling replaces the old deadline, moving it to 15 s from now, give or take 1 s.
        keepAliveSource.schedule(deadline = DispatchTime.now() + DispatchTimeInterval.SECONDS(KEEP_ALIVE_INTERVAL.toLong()), leeway = DispatchTimeInterval.SECONDS(KEEP_ALIVE_LEEWAY.toLong()))
    }
}
