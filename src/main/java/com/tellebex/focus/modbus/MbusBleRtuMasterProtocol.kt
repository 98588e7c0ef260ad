/*
 * Carries Modbus RTU frames over a Bluetooth LE link. openProtocol activates, connects and starts
 * notifications in a callback chain, and creates the messenger only once all three succeed.
 * deliverMessage writes each frame in status-prefixed chunks, then blocks on bluetoothSemaphore.
 * The notification handler fills the shared bluetoothData buffer and releases that semaphore on
 * the final packet.
 */
package com.tellebex.focus.modbus

import android.util.Log
import com.tellebex.focus.bluetooth.PL485BTDevice
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.DispatchTimeoutResult
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.MutableData
import com.tellebex.fusion.foundation.UUID
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

class MbusBleRtuMasterProtocol : MbusMasterFunctions<MbusRtuMessaging>() {
    companion object {
        /**
         * Sets a floor on retries for NC_LARGE_WRITE messages; a higher retryCnt is kept.
         */
        const val NC_LARGE_WRITE_MINIMUM_RETRY_COUNT = 2
    }

    var bluetoothDevice: PL485BTDevice? = null
    /**
     * Holds the reply bytes, without status bytes; it is replaced before each send and after each
     * reply is read.
     */
    var bluetoothData = MutableData()
    val bluetoothSemaphore = DispatchSemaphore(0)

    /**
     * Reports exactly once through completion. It passes IllegalArgument for an empty or
     * unparsable identifier, ConnectionTimeout if any connection step fails, and otherwise null.
     */
    fun openProtocol(peripheral: String, completion: (FocusModbusError?) -> Unit) {
        if (peripheral.isEmpty()) {
            completion(FocusModbusError.IllegalArgument(""))
            return
        }

        val identifier: UUID = UUID.fromUUIDString(peripheral) ?: run {
            completion(FocusModbusError.IllegalArgument(""))
            return
        }

        bluetoothDevice = PL485BTDevice(identifier)

        bluetoothDevice?.activate {
            if(!it) {
                completion(FocusModbusError.ConnectionTimeout())
                return@activate
            }

            bluetoothDevice?.connect {
                if (!it) {
                    completion(FocusModbusError.ConnectionTimeout())
                    return@connect
                }

                // Until this runs, deliverMessage returns empty data.
                messenger = MbusRtuMessaging(timeOut, pollDelay, 1)

                bluetoothDevice?.startMonitoringData({ data ->
                    data?.let {
                        Log.d("modbus","Read: " + it)
                        // A one-byte packet holds only its status byte and adds nothing.
                        if(it.size > 1) {
                            bluetoothData.append(it.subdata(1 until it.size))
                        }
                        if(it[0] == 0.toUByte()) { // Last package
                            bluetoothSemaphore.signal()
                        }
                    }
                }) {
                    if (!it) {
                        completion(FocusModbusError.ConnectionTimeout())
                        return@startMonitoringData
                    }
                    completion(null)
                }
            }
        }
    }

    /**
     * Each teardown step runs in the previous step's callback.
     */
    fun closeProtocol() {
        bluetoothDevice?.apply {

            disconnect {
                messenger = null

                deactivate {
                    bluetoothDevice = null
                }
            }
        }
    }

    override fun deliverMessage(
        address: Int,
        function: Int,
        sendDataArr: Data,
        rcvDataLen: Int,
        flags: Set<MbusMasterFunctionsProtocol.MessageFlags>
    ): Data {
        Log.d("modbus", "deliverMessage ($sendDataArr, ${sendDataArr.size}, $rcvDataLen)")
        // With retryCnt 0 and NC_LARGE_WRITE set, a message may be sent three times.
        var retryCount = retryCnt

        if (flags.contains(MbusMasterFunctionsProtocol.MessageFlags.NC_LARGE_WRITE)) {
            retryCount = max(retryCount, NC_LARGE_WRITE_MINIMUM_RETRY_COUNT)
        }

        while (true) {
            try {
                val messageData = MbusRtuMessaging.buildMessage(
                    address.toUByte(), function.toUByte(), sendDataArr)
                val messenger = this.messenger ?: return Data()
                messenger.prepareToSend()

                bluetoothData = MutableData()
                // Drains permits left by stale replies so the wait below only succeeds for this
                // request.
                while (bluetoothSemaphore.wait(timeout = DispatchTime.now()) == DispatchTimeoutResult.SUCCESS) {
                }
                val messageList = messageData.toMutableList()

                while (messageList.size > 0)
                {
                    val semaphore = DispatchSemaphore(0)

                    // A 45-byte frame goes out as 19, 19 and 7 bytes, with status bytes 1, 1 and
                    // 0.
                    val seperationLength = min(messageList.size, 19) // 1 byte for status

                    val separateData = MutableData()
                    separateData.append(ubyteArrayOf(if (messageList.size > 19) 0x01u else 0x00u))
                    separateData.append(messageList.subList(0, seperationLength))
                    Log.d("modbus", "Sending: " + separateData + " (retries left = $retryCount)")
                    // A failed write still signals, so that chunk is not resent; only a missing
                    // callback within 500 ms throws.
                    bluetoothDevice?.writeData(Data(separateData)) { success: Boolean ->
                        if (!success) {
                            Log.d("modbus", "BLE write error")
                        }
                        semaphore.signal()
                    }

                    if (semaphore.wait(timeout = DispatchTime.now()
                            .plus(DispatchTimeInterval.MILLISECONDS(500))) != DispatchTimeoutResult.SUCCESS) {
                        throw FocusModbusError.ReplyTimeout()
                    }
                    messageList.subList(0, seperationLength).clear()
                }
                messenger.prepareToReceive()

                // Wait for reply
                val result = bluetoothSemaphore.wait(timeout = DispatchTime.now()
                    .plus(DispatchTimeInterval.MILLISECONDS(timeOut.toLong())))

                // If no final packet arrives within timeOut milliseconds, this attempt counts as a
                // timeout.
                if(result != DispatchTimeoutResult.SUCCESS)
                    throw FocusModbusError.ReplyTimeout()

                val receivedData = Data(bluetoothData)

                Log.d("modbus", "receivedData is ${receivedData.size} bytes")
                bluetoothData = MutableData()
                // A null result from processData is returned as empty data and is not retried.
                return messenger.processData(
                    address.toUByte(),
                    function.toUByte(), receivedData, rcvDataLen
                ) ?: Data()
            } catch (e: FocusModbusError) {
                // Any FocusModbusError from the attempt is retried after 300 ms until retryCount
                // hits zero, then rethrown.
                if (retryCount > 0) {
                    Log.d("modbus", "Retrying!")
                    retryCount -= 1
                    Thread.sleep(300)
                    continue
                } else {
                    throw e
                }
            } catch (e: IOException) {
                // An IOException stops retrying and surfaces as ReplyTimeout.
                break
            }
        }
        throw FocusModbusError.ReplyTimeout()
    }

    fun connectionLost(device: PL485BTDevice): Unit {
        Log.d("modbus", "Bluetooth connection lost!")
        closeProtocol()
        // This clears the device at once, before closeProtocol's callbacks finish.
        bluetoothDevice = null
    }
}
