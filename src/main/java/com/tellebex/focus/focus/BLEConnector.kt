/*
 * Opens and closes a Modbus RTU-over-BLE protocol for one peripheral identifier while driving the
 * connector's state machine and operation queue. realConnect copies the retry, timeout and poll
 * settings onto a new protocol and handles the result in the open callback. realDisconnect closes
 * the held protocol, then cancels and drains the queue.
 */
package com.tellebex.focus.focus

import android.util.Log
import com.tellebex.focus.modbus.MbusBleRtuMasterProtocol

class BLEConnector(private val peripheral: String) : Connector() {

    override fun realConnect() {
        val p = MbusBleRtuMasterProtocol()
        p.retryCnt = retryCount
        p.timeOut = timeout
        p.pollDelay = pollDelay

        Log.d("BLEConnector", "connect: ${peripheral}...")
        p.openProtocol(peripheral) { error ->
            if (error != null) {
                Log.d("BLEConnector", "[ERROR]")
                // On failure, queued operations are cancelled and the queue is resumed so that
                // waiting for completion can return. The state then moves to DISCONNECTING.
                operationQueue.cancelAllOperations()
                operationQueue.isSuspended = false
                operationQueue.waitUntilAllOperationsAreFinished()
                machine.state = State.DISCONNECTING
            } else {
                Log.d("BLEConnector", "[OK]")
                // connection and the CONNECTED state are both set before the queue is resumed.
                connection = p
                machine.state = State.CONNECTED
                operationQueue.isSuspended = false
                machine.state = State.CONNECTED
            }
        }
    }

    override fun realDisconnect() {

        // Suspending the queue first keeps new operations from starting while the protocol closes.
        operationQueue.isSuspended = true

        (connection as? MbusBleRtuMasterProtocol)?.let {
            Log.d("BLEConnector","disconnect...")
            it.closeProtocol()
            Log.d("BLEConnector", "[OK]")

        }
        connection = null
        machine.state = State.OFFLINE
        operationQueue.cancelAllOperations()
        operationQueue.isSuspended = false
        operationQueue.waitUntilAllOperationsAreFinished()
        machine.state = State.OFFLINE
    }
}
