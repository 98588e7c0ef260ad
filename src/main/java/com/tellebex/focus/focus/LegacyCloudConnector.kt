/*
 * Connects to a controller over the legacy cloud RTU Modbus protocol, addressed by the
 * controller's MAC. realConnect copies the retry, timeout and poll settings onto a new protocol
 * object and opens it with a callback. On success the callback stores the connection, marks the
 * connector CONNECTED and resumes the queue; on error it drains the queue and moves to
 * DISCONNECTING. realDisconnect suspends the queue, closes and drops the connection, then cancels
 * and drains pending operations and ends OFFLINE.
 */
package com.tellebex.focus.focus

import android.util.Log
import com.tellebex.focus.modbus.FocusModbusError
import com.tellebex.focus.modbus.MbusLegacyCloudRtuMasterProtocol
import com.tellebex.focus.modbus.MbusMasterFunctionsProtocol

private const val LOG_TAG = "LegacyCloudConnector"

internal class LegacyCloudConnector(private val networkController: MACAddress) : Connector() {

    override fun realConnect() {
        val connection = MbusLegacyCloudRtuMasterProtocol()
        connection.retryCnt = this.retryCount
        connection.timeOut = this.timeout
        connection.pollDelay = this.pollDelay
        Log.d(LOG_TAG, "connect: " + this.networkController.stringValue + "...")
        // The MAC is passed as twelve lowercase hex digits without separators, or as an empty
        // string if the address is all zero.
        connection.openProtocol(this.networkController.rawStringValue, { error ->
            if (error != null) {
                Log.d(LOG_TAG, "[ERROR]")
                this.operationQueue.cancelAllOperations()
                this.operationQueue.isSuspended = false
                this.operationQueue.waitUntilAllOperationsAreFinished()
                this.machine.state = State.DISCONNECTING
            } else {
                Log.d(LOG_TAG, "[OK]")
                // The connection is stored before the queue is resumed, so queued operations find
                // it when they run.
                this.connection = connection
                this.machine.state = State.CONNECTED
                this.operationQueue.isSuspended = false
                this.machine.state = State.CONNECTED
            }
        })
    }

    override fun realDisconnect() {
        this.operationQueue.isSuspended = true
        this.connection?.let { connection ->
            (connection as? MbusLegacyCloudRtuMasterProtocol)?.let { connection ->
                Log.d(LOG_TAG, "disconnect...")
                connection.closeProtocol()
                Log.d(LOG_TAG, "[OK]")
            }
            this.connection = null
        }
        this.machine.state = Connector.State.OFFLINE
        this.operationQueue.cancelAllOperations()
        this.operationQueue.isSuspended = false
        this.operationQueue.waitUntilAllOperationsAreFinished()
        this.machine.state = Connector.State.OFFLINE
    }
}
