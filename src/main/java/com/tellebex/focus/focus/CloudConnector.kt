package com.tellebex.focus.focus

import android.util.Log
import com.tellebex.focus.modbus.MbusCloudRtuMasterProtocol

private const val TAG = "CloudConnector"

/**
 * The CloudConnector class is used to manage a connection to a Focus controller over the Focus Cloud.
 * Refer to the [Connector] documentation for more details.
 */
class CloudConnector
/**
 * Creates a new CloudConnector for the specified network controller.
 *
 * @param networkController Identifies the Network Controller that should be connected to.
 */
    (private val networkController: MACAddress) : Connector() {
    /**
     * Connects to the Network Controller device on the Focus Cloud.
     */
    override fun realConnect() {
        // Retry count, timeout and poll delay are read from this connector at connect time.
        val protocol = MbusCloudRtuMasterProtocol()
        protocol.retryCnt = retryCount
        protocol.timeOut = timeout
        protocol.pollDelay = pollDelay

        Log.d(TAG, "connect: ${networkController.stringValue}...")

        protocol.openProtocol(networkController.rawStringValue) { error ->
            when {
                // On failure, pending operations are cancelled and the queue is resumed and
                // drained before the state moves to DISCONNECTING.
                error != null -> {
                    Log.d(TAG, "[ERROR]")
                    operationQueue.cancelAllOperations()
                    operationQueue.isSuspended = false
                    operationQueue.waitUntilAllOperationsAreFinished()
                    machine.state = State.DISCONNECTING
                }

                else -> {
                    Log.d(TAG, "[OK]")
                    // The connection is set before the queue is resumed, so queued operations run
                    // against this protocol.
                    this.connection = protocol
                    machine.state = State.CONNECTED
                    operationQueue.isSuspended = false
                    machine.state = State.CONNECTED
                }
            }
        }
    }

    /**
     * Disconnects from the connector and tears down any connections.
     */
    override fun realDisconnect() {
        // Suspended first so no queued operation starts while the protocol is closing.
        operationQueue.isSuspended = true
        (connection as? MbusCloudRtuMasterProtocol)?.apply {
            Log.d(TAG, "disconnect...")

            closeProtocol()

            Log.d(TAG, "[OK]")
        }
        this.connection = null

        // OFFLINE is set before cancelling pending operations and again once the queue has
        // drained.
        machine.state = State.OFFLINE
        operationQueue.cancelAllOperations()
        operationQueue.isSuspended = false
        operationQueue.waitUntilAllOperationsAreFinished()
        machine.state = State.OFFLINE
    }
}
