/*
 * Connects to a USB device by opening a Modbus RTU master protocol over it and moves the inherited
 * state machine between CONNECTED, DISCONNECTING, CONNECTING and OFFLINE. It also debounces unplug
 * events. A detach leads to DISCONNECTING only if no attach follows within DETACH_DEBOUNCE_DELAY.
 * A timely attach instead swaps in the new device handle and sets CONNECTING. lastDetach is read
 * and written only inside blocks queued on attachDetachQueue.
 */
package com.tellebex.focus.focus

import android.hardware.usb.UsbDevice
import android.util.Log
import com.tellebex.focus.modbus.MbusUsbRtuMasterProtocol
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval

class USBConnector(var device: UsbDevice) : Connector() {
    val attachDetachQueue   = DispatchQueue("USBConnectedAttachDetachQueue")
    private var lastDetach: DispatchTime? = null

    /**
     * Retry count, timeout and poll delay are copied into the protocol before it opens. The
     * outcome arrives in the openProtocol callback, where a non-null argument means failure.
     */
    override fun realConnect() {
        val connection = MbusUsbRtuMasterProtocol()
        connection.retryCnt = this.retryCount
        connection.timeOut = this.timeout
        connection.pollDelay = this.pollDelay
        Log.d("USBConnector", "connect...")
        connection.openProtocol(device) {
            when {
                // Pending operations are cancelled and the queue is unsuspended before waiting on
                // it, so the wait is not on a suspended queue. Only then does the machine go to
                // DISCONNECTING.
                it != null -> {
                    Log.d("USBConnector", "[ERROR]")
                    operationQueue.cancelAllOperations()
                    operationQueue.isSuspended = false
                    operationQueue.waitUntilAllOperationsAreFinished()
                    this.machine.state = State.DISCONNECTING
                }
                else -> {
                    Log.d("USBConnector", "[OK]")
                    // The connection is stored before the state becomes CONNECTED and before the
                    // queue resumes, so operations run after this point find it set.
                    this.connection = connection
                    this.machine.state = State.CONNECTED
                    operationQueue.isSuspended = false
                    this.machine.state = State.CONNECTED
                }
            }
        }
    }

    /**
     * The queue is suspended first so no new operation starts while the protocol closes. The
     * connection is cleared even when it is not a MbusUsbRtuMasterProtocol, and queued operations
     * are cancelled and drained once the state is OFFLINE.
     */
    override fun realDisconnect() {
        operationQueue.isSuspended = true
        if (connection != null) {
            (connection as? MbusUsbRtuMasterProtocol)?.let {
                Log.d("USBConnector", "disconnect...")
                it.closeProtocol()
                Log.d("USBConnector", "[OK]")
            }
            connection = null
        }
        machine.state = State.OFFLINE
        operationQueue.cancelAllOperations()
        operationQueue.isSuspended = false
        operationQueue.waitUntilAllOperationsAreFinished()
        machine.state = State.OFFLINE
    }

    /**
     * Does nothing unless a detach was recorded less than DETACH_DEBOUNCE_DELAY ago. With a detach
     * at 0 s, an attach at 1.5 s sets CONNECTING, while one at 2.5 s finds lastDetach already
     * cleared by the timer. Clearing lastDetach here also makes that timer skip its disconnect.
     */
    fun deviceAttached(device: UsbDevice) {
        Log.d("USBConnector", "deviceAttached")
        attachDetachQueue.async {
            lastDetach?.let {
                // A reattach within the debounce delay resumes with the new device handle
                if (DispatchTime.now().uptimeNanoseconds < it.plus(DETACH_DEBOUNCE_DELAY).uptimeNanoseconds) {
                    Log.d("USBConnector", "deviceAttached - reattaching")
                    lastDetach = null
                    // Operations queued against the old handle are cancelled while the queue is
                    // suspended, before the device is replaced.
                    operationQueue.isSuspended = true
                    operationQueue.cancelAllOperations()
                    this.device = device
                    operationQueue.isSuspended = false
                    machine.state = State.CONNECTING
                }
            }
        }

    }

    fun deviceDetached(device: UsbDevice) {
        Log.d("USBConnector", "deviceDetached")
        if (device == this.device) {
            // The detach time is taken before the hop onto the queue, and the timer compares
            // against this exact value. With detaches at 0 s and 1 s, only the second timer, at 3
            // s, disconnects.
            val localLastDetach = DispatchTime.now()
            attachDetachQueue.async {
                lastDetach = localLastDetach
                lastDetach?.let {
                    // Disconnect only if no reattach cleared the detach time before the delay expired
                    attachDetachQueue.asyncAfter(it.plus(DETACH_DEBOUNCE_DELAY)) {
                        // Null here means a reattach cleared the pending detach; a different value
                        // means a later detach replaced it and its own timer decides.
                        lastDetach?.takeIf { it == localLastDetach }?.let {
                            Log.d("USBConnector", "deviceDetached - expired")
                            lastDetach = null
                            machine.state = State.DISCONNECTING
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * One two-second window serves both the attach check and the detach timer.
         */
        val DETACH_DEBOUNCE_DELAY = DispatchTimeInterval.SECONDS(2)
    }
}
