/*
 * Runs Modbus RTU master requests over a USB bulk connection. openProtocol opens the device and
 * claims its first interface, using endpoint 0 for input and endpoint 1 for output, then installs
 * an MbusRtuMessaging messenger. deliverMessage frames each request and bulk-writes it. It then
 * reads chunks into one growing buffer, which the messenger parses after each read until it yields
 * a reply or timeOut passes. closeProtocol releases the interface and connection and clears the
 * stored handles.
 */
package com.tellebex.focus.modbus

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.MutableData
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Handles the packets sent/received over usb
 */
class MbusUsbRtuMasterProtocol : MbusMasterFunctions<MbusRtuMessaging>() {

    private var device: UsbDevice? = null
    private var deviceConnection: UsbDeviceConnection? = null
    private var deviceInterface: UsbInterface?  = null
    private var endpointIn: UsbEndpoint? = null
    private var endpointOut: UsbEndpoint? = null

    /**
     * Each failed step reports an IllegalArgument error through completion and returns early.
     * completion(null) comes only after every step succeeds. Module.initialize must have run
     * first, because the context is force-unwrapped.
     */
    fun openProtocol(device: UsbDevice, completion: (FocusModbusError?) -> Unit) {
        val manager = Module.context!!.getSystemService(Context.USB_SERVICE) as UsbManager

        this.device = device

        val deviceInterface = device.getInterface(0)
        val endpointIn = deviceInterface.getEndpoint(0)
        val endpointOut = deviceInterface.getEndpoint(1)
        if (endpointIn == null || endpointOut == null) {
            completion(FocusModbusError.IllegalArgument(""))
            return
        }

        deviceConnection = manager.openDevice(device)
        if (deviceConnection == null) {
            completion(FocusModbusError.IllegalArgument(""))
            return
        }

        if (!deviceConnection!!.claimInterface(deviceInterface, true)) {
            completion(FocusModbusError.IllegalArgument(""))
            return
        }

        this.deviceInterface = deviceInterface
        this.endpointIn = endpointIn
        this.endpointOut = endpointOut

        // The constant rounds to 1, and max keeps the frame silence at least 1.
        val bulkLength = Math.max((1.2638888888888888).roundToInt(), 1)
        messenger = MbusRtuMessaging(
            timeOut = timeOut,
            pollDelay = pollDelay,
            frameSilence = bulkLength
        )
        completion(null)
    }

    fun closeProtocol() {
        endpointIn = null
        endpointOut = null

        deviceInterface?.let { deviceInterface ->
            deviceConnection?.releaseInterface(deviceInterface)
            this.deviceInterface = null
        }

        deviceConnection?.close()
        deviceConnection = null

        device = null
    }

    override fun deliverMessage(address: Int, function: Int, sendDataArr: Data, rcvDataLen: Int, flags: Set<MbusMasterFunctionsProtocol.MessageFlags>): Data {
        var remainingRetries = retryCnt

        while (true) {
            try {
                val funcCtrlData = MbusRtuMessaging.buildMessage(
                    address.toUByte(),
                    function.toUByte(),
                    sendDataArr
                )

                // With no messenger set, the call yields empty Data instead of throwing.
                val baseProtocol = messenger ?: return Data()

                baseProtocol.prepareToSend()

                // A null result means there is no open connection. The write itself waits at most
                // 500 ms.
                val success = deviceConnection?.bulkTransfer(endpointOut, funcCtrlData.toUByteArray().asByteArray().copyOf(), funcCtrlData.size, 500)

                if (success != null) {
                    Log.d("modbus", "USB write: $funcCtrlData")
                }

                baseProtocol.prepareToReceive()

                val receivedData = MutableData()

                val start = Date()
                // Each read may block up to 500 ms, so the loop can run past timeOut by about one
                // read plus the pause.
                while (Date().timeIntervalSince(start) * 1000 < timeOut) {

                    var skipped = false

                    var dataBuffer = ByteArray(1024) {0}
                    // A failed or empty read gives a count of zero or less, which adds nothing but
                    // still lets the buffered bytes be parsed again.
                    var receivedBytes = deviceConnection?.bulkTransfer(endpointIn, dataBuffer, dataBuffer.size, 500) ?: 0

                    if (receivedBytes > 0) {

                        var dataReceived = dataBuffer.sliceArray(0 until receivedBytes)

                        // A 5- or 6-byte chunk ending in 0x55, 0xFF is dropped. It also skips
                        // parsing and the 100 ms pause, so the next read follows at once.
                        if (receivedBytes == 5 || receivedBytes == 6) { // punch, skip
                            if (dataReceived.sliceArray(receivedBytes - 2 until receivedBytes).contentEquals(byteArrayOf(0x55, 0xFF.toByte()))) {
                                Log.d("modbus", "USB read (skipped)")
                                skipped = true
                            }
                        }

                        if (!skipped) {
                            Log.d("modbus", "USB read: ${dataReceived.joinToString(",") { it.toString() }}")
                            receivedData.append(dataBuffer.sliceArray(0 until receivedBytes).copyOf().asUByteArray())
                        }
                    }

                    if (!skipped) {
                        // try to process this chunk of data
                        baseProtocol.processData(address.toUByte(), function.toUByte(), receivedData, rcvDataLen)?.let {
                            // processData sees every byte gathered so far, not just the latest
                            // chunk.
                            return@deliverMessage it
                        }
                        Thread.sleep(100)
                    }
                }

                // Running out of time without a reply or error returns empty Data and uses no
                // retry.
                return Data()
            } catch (e: IOException) {
                // The thrown ReplyTimeout is not caught by the next clause, so it is never
                // retried.
                throw FocusModbusError.ReplyTimeout()
            } catch (error: FocusModbusError) {
                // With retryCnt 2, the request runs three times in all, and the third error is
                // rethrown. Each retry repeats the write and waits 300 ms first.
                if (remainingRetries <= 0) throw error

                // Every error is retried the same way
                when (error) {
                    FocusModbusError.InvalidFrame() -> Unit
                    else -> Unit
                }

                remainingRetries--
                Thread.sleep(300)
            }
        }
    }
}
