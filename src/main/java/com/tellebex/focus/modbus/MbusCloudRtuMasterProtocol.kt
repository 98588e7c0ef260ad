/*
 * Acts as a Modbus RTU master whose frames travel as hex text through a cloud gateway session
 * rather than a local link. openProtocol records the controller, builds the messenger and waits in
 * the background for a lock key before arming the keep-alive timer. deliverMessage needs that key:
 * it sends each frame through ask, blocks until the reply callback fires, turns the reply back
 * into bytes for processData and retries on FocusModbusError. closeProtocol parks the timer and
 * releases the key, which the timer handler may also clear from its own queue.
 */
package com.tellebex.focus.modbus

import android.util.Log
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchSourceTimer
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Data

class MbusCloudRtuMasterProtocol : MbusMasterFunctions<MbusRtuMessaging>() {

    companion object {
        val KEEP_ALIVE_INTERVAL = DispatchTimeInterval.SECONDS(5)
        val KEEP_ALIVE_LEEWAY = DispatchTimeInterval.SECONDS(1)
    }

    private var networkController: String? = null
    /**
     * The handler runs on this separate queue, so it reads and clears lockKey while other threads
     * may be in deliverMessage.
     */
    private val keepAliveSource: DispatchSourceTimer = DispatchSource.makeTimerSource(flags = DispatchSource.TimerFlags(), queue = DispatchQueue("CloudKeepAliveQueue"))

    private var lockKey: String? = null
    /**
     * Holds the first byte of the last parsed reply, even when processData then rejects that
     * reply.
     */
    var lastAnswerAddress: UByte? = null
        private set
    private var gatewaySession = GatewaySession()

    // Values outside 0..100000 are ignored; accepted values are raised to at least 2000 ms
    override var timeOut = 1000
        set(value) {
            if (value in 0..100000) {
                // For example, 500 becomes 2000, 5000 stays 5000, and 200000 leaves the previous
                // value in place.
                field = if (value < 2000) 2000 else value
            }
        }

    init {
        // Keep-alive drops the lock key when the gateway no longer accepts it
        keepAliveSource.setEventHandler {
            val cloud = networkController ?: return@setEventHandler
            val key = lockKey ?: return@setEventHandler
            gatewaySession.keepAlive(cloud, key) { success, _ ->
                if (!success) {
                    lockKey = null
                }
            }
        }

        // A deadline of distantFuture leaves the timer resumed but idle; openProtocol and
        // closeProtocol only reschedule it.
        keepAliveSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        keepAliveSource.resume()
    }

    fun openProtocol(networkController: String, completion: (FocusModbusError?) -> Unit) {
        this.networkController = networkController
        // The messenger takes timeOut and pollDelay as they are now, so later changes don't reach
        // it, though ask reads timeOut on each call.
        messenger = MbusRtuMessaging(timeOut, pollDelay, 1)

        val signal = DispatchSemaphore(0)
        gatewaySession.lock(networkController) { signature, _, _ ->
            lockKey = signature
            signal.signal()
        }

        // The wait runs off the caller's thread, so openProtocol returns at once and completion is
        // called from this queue.
        DispatchQueue("").async {
            signal.wait()
            // A null signature from the lock call counts as a timeout, and keep-alive stays
            // parked.
            if (lockKey == null) {
                completion(FocusModbusError.ConnectionTimeout())
                return@async
            }
            keepAliveSource.schedule(DispatchTime.now() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, KEEP_ALIVE_LEEWAY)
            completion(null)
        }
    }

    fun closeProtocol() {
        // Parking the timer comes first, so keep-alive stops even when the early returns below
        // skip the unlock.
        keepAliveSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        val cloud = networkController ?: return
        val key = lockKey ?: return
        gatewaySession.unlock(cloud, key) {}
        lockKey = null
    }

    override fun deliverMessage(address: Int, function: Int, sendDataArr: Data, rcvDataLen: Int, flags: Set<MessageFlags>): Data {
        if (lockKey == null) throw FocusModbusError.ConnectionLost()
        // retryCnt counts extra attempts: with 2, a failing call is tried three times, 300 ms
        // apart.
        var retries = retryCnt
        do {
            try {
                val message = MbusRtuMessaging.buildMessage(address.toUByte(), function.toUByte(), sendDataArr)
                val answer = messenger?.run {
                    prepareToSend()
                    // For example, the bytes 0x01 and 0x0A become the text "01 0A".
                    val messageStr = message.joinToString(separator = " ") { it.toString(16).uppercase().padStart(2, '0') }

                    prepareToReceive()
                    var responseData = Data()
                    networkController?.let { cloud ->
                        lockKey?.let { key ->
                            val signal = DispatchSemaphore(0)
                            Log.d("modbus", "Cloud write: $message")
                            // If the callback gets null, responseData stays empty and processData
                            // sees an empty frame.
                            val request = gatewaySession.ask(messageStr, cloud, key, timeOut) { answer ->
                                if (answer == null) {
                                    signal.signal()
                                    return@ask
                                }

                                // Tokens that aren't hex bytes are dropped: "01 03 ZZ 02" yields
                                // 01 03 02.
                                val bytes = answer.split(" ").mapNotNull {
                                    it.toUByteOrNull(16)
                                }

                                if (bytes.isNotEmpty()) {
                                    lastAnswerAddress = bytes.first()
                                }
                                responseData = Data(bytes)
                                Log.d("modbus", "Cloud read: $responseData")
                                signal.signal()
                            }
                            signal.wait()
                            // The question is cleared only after the callback has signalled.
                            request?.let {
                                gatewaySession.clearQuestion(request)
                            }
                        }
                    }

                    // An error thrown by processData goes to the catch block and starts a retry.
                    processData(address.toUByte(), function.toUByte(), responseData, rcvDataLen)
                }
                // With no messenger, empty Data is returned without any attempt to send.
                return answer ?: Data()
            }
            catch(e: FocusModbusError) {
                if (retries <= 0)
                    throw e

                if (e == FocusModbusError.InvalidFrame() ) {
                }

                --retries

                Thread.sleep(300)
            }
        } while (true)
    }
}
