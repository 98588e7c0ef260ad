/*
 * Runs Modbus RTU requests through a cloud relay instead of a local serial link. openProtocol
 * stores the controller name, builds the RTU messenger, takes a lock from CloudDataManager and,
 * once a key arrives, arms a repeating keep-alive timer; closeProtocol parks the timer and
 * releases the lock. deliverMessage builds a raw frame, sends it as space-separated hex text with
 * the controller and key, blocks until the reply callback fires, and hands the parsed bytes to the
 * messenger for checking. Nothing is sent until openProtocol has set the messenger and obtained a
 * key.
 */
package com.tellebex.focus.modbus

import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Data

class MbusLegacyCloudRtuMasterProtocol: MbusMasterFunctions<MbusRtuMessaging>() {

    companion object {
        private val KEEP_ALIVE_INTERVAL = DispatchTimeInterval.SECONDS(5)
        private val KEEP_ALIVE_LEEWAY = DispatchTimeInterval.SECONDS(1)
    }

    private val keepAliveSource = DispatchSource.makeTimerSource(DispatchSource.TimerFlags(), DispatchQueue("CloudKeepAliveQueue"))

    init {
        // Keep-alive is only sent while both controller and key are set, so ticks after
        // closeProtocol cleared the key do nothing.
        keepAliveSource.setEventHandler {
            networkController?.let { networkController ->
                lockKey?.let { key -> CloudDataManager.keepAlive(networkController, key) }
            }
        }
        // A distantFuture deadline lets the source be resumed now without firing; openProtocol
        // reschedules it once a key exists.
        keepAliveSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        keepAliveSource.resume()
    }

    private var networkController: String? = null
    private var lockKey: String? = null

    override var timeOut = 1000
        set(value) {
            // Values outside 0..100000 are ignored and accepted ones are raised to at least 2000
            // ms, e.g. 500 becomes 2000 while 3000 stays; the initial 1000 skips this setter.
            if (value in 0..100000) {
                field = if(value < 2000) 2000 else value
            }
        }

    fun openProtocol(networkController: String, completion: (FocusModbusError?)->Unit) {
        this.networkController = networkController
        // The messenger gets timeOut and pollDelay as they are at this moment.
        messenger = MbusRtuMessaging(timeOut, pollDelay, 1)
        val semaphore = DispatchSemaphore(value = 0)
        CloudDataManager.lock(networkController) {
            this.lockKey = it
            semaphore.signal()
        }
        // Waiting happens on another queue so openProtocol returns at once; a lock callback
        // without a key reports ConnectionTimeout.
        DispatchQueue("").async {
            semaphore.wait()
            if(lockKey == null) {
                completion(FocusModbusError.ConnectionTimeout())
                return@async
            }
            // First keep-alive comes 5 s after locking, then every 5 s with 1 s leeway.
            keepAliveSource.schedule(DispatchTime.now() + KEEP_ALIVE_INTERVAL,  KEEP_ALIVE_INTERVAL, KEEP_ALIVE_LEEWAY)
            completion(null)
        }
    }

    fun closeProtocol() {
        // The timer is parked before the lock is released; networkController is kept, only the key
        // is cleared.
        keepAliveSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        networkController?.let { networkController ->
            lockKey?.let { lockKey ->
                CloudDataManager.unlock(networkController, lockKey)
                this.lockKey = null
            }
        }
    }

    /**
     * First byte of the last non-empty cloud reply, which in an RTU frame is the answering slave
     * address.
     */
    var lastAnswerAddress: UByte? = null
        private set

    override fun deliverMessage(
        address: Int,
        function: Int,
        sendDataArr: Data,
        rcvDataLen: Int,
        flags: Set<MessageFlags>
    ): Data {
        // send request
        var retryCnt = retryCnt
        while (true) {
            try {
                val rawMessage = MbusRtuMessaging.buildMessage(address = address.toUByte(),
                    function = function.toUByte(),
                    data = sendDataArr)

                // Without openProtocol there is no messenger, and an empty result is returned
                // without sending.
                var messenger = this.messenger ?: return Data()
                messenger.prepareToSend()

                // Bytes 0x01 and 0x03 become the text "01 03".
                val rawMessageStr = rawMessage.map { it.toString(16).uppercase().padStart(2, '0') } .joinToString(" ")
                messenger.prepareToReceive()
                var receivedData: Data = Data()
                val semaphore = DispatchSemaphore(value = 0)
                // Without controller or key no request goes out and the empty receivedData is
                // passed to processData.
                networkController?.let { networkController ->
                    lockKey?.let { key ->
                        android.util.Log.d("modbus", "Cloud write: $rawMessage")
                        val wrapper = CloudDataManager.ask(rawMessageStr, networkController, key, timeOut) {
                            // A null reply becomes empty data so processData can judge it.
                            if (it == null) {
                                receivedData = Data()
                                semaphore.signal()
                                return@ask
                            } else {
                                val answerArray = it.split(" ").map { byte -> byte.toUByte(16) }
                                if(!answerArray.isEmpty()) {
                                    lastAnswerAddress = answerArray.first()
                                }
                                receivedData = Data(answerArray)
                                android.util.Log.d("modbus", "Cloud read: $receivedData")
                                semaphore.signal()
                            }
                        }
                        // Blocks the caller until the callback signals; the question is then
                        // cleared.
                        semaphore.wait()
                        CloudDataManager.clearQuestion(wrapper)
                    }
                }

                // A null result from processData is returned as empty data.
                return messenger.processData(address.toUByte(), function.toUByte(), receivedData, rcvDataLen) ?: Data()
            } catch (e: FocusModbusError) {
                // Each FocusModbusError uses one retry after a 300 ms pause, so retryCnt 2 allows
                // three attempts.
                if(retryCnt > 0){
                    if(e == FocusModbusError.InvalidFrame()) {
                    }
                    retryCnt--
                    Thread.sleep(300)
                    continue
                }

                throw e
            } catch (e: Exception) {
                throw e
            }
        }
    }
}
