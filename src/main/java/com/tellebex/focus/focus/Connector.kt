package com.tellebex.focus.focus

import android.util.Log

import com.tellebex.focus.focus.FocusFocusError.Cancelled
import com.tellebex.focus.focus.FocusFocusError.NotConnected
import com.tellebex.focus.modbus.FocusModbusError.ConnectionLost
import com.tellebex.focus.modbus.FocusModbusError.ConnectionTimeout
import com.tellebex.focus.modbus.MbusCloudRtuMasterProtocol
import com.tellebex.focus.modbus.MbusMasterFunctionsProtocol
import com.tellebex.focus.modbus.MbusMasterFunctionsProtocol.MessageFlags
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.foundation.Operation
import com.tellebex.fusion.foundation.OperationQueue

/**
 * The control class for establishing a connection for communicating
 * with any Focus device.
 *
 * Use a subclass instead which will provide the
 * necessary configuration for using a connection method.
 */
open class Connector : StateMachineDelegateProtocol<Connector.State> {
    /// The current state of the connector.
    val state: State
        get() { return machine.state }

    /// Returns false while the connector is OFFLINE, or while it is
    /// CONNECTING coming from OFFLINE. True otherwise.
    @get:JvmName("getOnline")
    val isOnline: Boolean
        get() {
            // A reconnect, which is CONNECTING coming from CONNECTED, still counts as online. Only
            // a first connect from OFFLINE counts as offline.
            if (state == State.CONNECTING && previousState == State.OFFLINE) {
                return false
            }

            return state != State.OFFLINE
        }

    fun isOnline(): Boolean = isOnline

    /// The length of time to wait, in milliseconds, before considering a request timed out. The default is 1500.
    var timeout: Int = 1500
    /// The number of times to retry a request if it times out. The default is 1.
    var retryCount: Int = 1
    // The time, in milliseconds, to wait after the current request completes before sending another request. The default is 50.
    var pollDelay: Int = 50

    internal var connection: MbusMasterFunctionsProtocol? = null
    internal val operationQueue: OperationQueue by lazy {
        val queue = OperationQueue()
        // The queue starts suspended, so operations added now wait until it is resumed. With
        // maxConcurrentOperationCount 1, requests reach the device one at a time, in queue order.
        queue.isSuspended = true
        queue.name = "Connector operation queue"
        queue.maxConcurrentOperationCount = 1

        queue // return the newly created queue to assign it to queue
    }
    internal var machine: StateMachine<Connector, State>
    private val previousState:State
        get() { return machine.previousState}


    init {
        // The connector starts OFFLINE. Every request fails with NotConnected until connect()
        // moves the state to CONNECTING.
        machine = StateMachine(State.OFFLINE, this, STATE_CHANGED_NOTIFICATION)
    }

    open fun realConnect() {
        // to be overriden by sub-classes
    }

    open fun realDisconnect() {
        // to be overriden by sub-classes
    }
    /**
     * Initiates connecting the connector.
     */
    fun connect(completion: ((Boolean) -> Unit)? = null) {
        machine.state = State.CONNECTING
        completion?.invoke(true)
    }

    /**
     * Initiates disconnecting the connector.
     */
    fun disconnect(completion: ((Boolean) -> Unit)? = null) {
        machine.state = State.DISCONNECTING
        completion?.invoke(true)
    }

    /**
     * Clears the queue and cancels all of the enqueued arguments.
     */
    fun flushQueue() {
        // Each cancelled operation that has not run yet reports Cancelled to its caller through
        // its completionBlock.
        operationQueue.cancelAllOperations()
    }

    private open class DeviceOperation(
        val connector: Connector,
        val slaveAddr: Int
    ): Operation() {

        var calledBlock = false
    }

    private class ReadMultipleRegistersOperation(
        connector: Connector,
        slaveAddr: Int,
        val startRef: Int,
        val numRegs: Int,
        val block: (slaveAddr: Int, regs: Array<Short>?, error: Error?) -> Unit
    ): DeviceOperation(connector, slaveAddr) {

        init {
            // The completionBlock runs whether the operation finished or was cancelled.
            // calledBlock tells the two apart, so the caller's block is called once: with the
            // result, or with Cancelled if main never reached it.
            completionBlock = {
                if (!calledBlock) {
                    block(slaveAddr, null, Cancelled())
                }
            }
        }

        override fun main() {
            // An operation cancelled before it starts returns here without calling block. The
            // completionBlock then reports Cancelled.
            if (isCancelled) {

                return
            }

            Log.d("Focus", "readMultipleRegisters: ${slaveAddr}, ${startRef}, ${numRegs}...")
            var error: Error? = null
            var regs: Array<Short>? = null
            try {
                // If connection is null, regs stays null and error stays null. The caller then
                // gets (null, null), not NotConnected.
                regs = connector.connection?.readMultipleRegisters(
                    slaveAddr = slaveAddr,
                    startRef = startRef,
                    numRegs = numRegs,
                    maxRegCount = numRegs
                )
            }
            catch (err: Error) {
                error = err
                Log.d("Focus", "[${error}]")
            }
            // block runs before calledBlock is set. This is safe because the completionBlock only
            // runs after main has returned.
            block(slaveAddr, regs, error)
            calledBlock = true
        }
    }

    private class ReadInputRegistersOperation(
        connector: Connector,
        slaveAddr: Int,
        val startRef: Int,
        val numRegs: Int,
        val block: (slaveAddr: Int, regs: Array<Short>?, error: Error?) -> Unit
    ): DeviceOperation(connector, slaveAddr) {

        init {
            completionBlock = {
                if (!calledBlock) {

                    block(slaveAddr, null, Cancelled())
                }
            }
        }

        override fun main() {
            if (isCancelled) {
                return
            }

            Log.d("Focus", "readInputRegisters: ${slaveAddr}, ${startRef}, ${numRegs}...")
            var error: Error? = null
            var regs: Array<Short>? = null
            try {
                regs = connector.connection?.readInputRegisters(
                    slaveAddr = slaveAddr,
                    startRef = startRef,
                    numRegs = numRegs
                )
            }
            catch (err: Error) {
                error = err
                Log.d("Focus", "[${error}]")
            }
            block(slaveAddr, regs, error)
            calledBlock = true
        }
    }

    private class WriteMultipleRegistersOperation(
        connector: Connector,
        slaveAddr: Int,
        val startRef: Int,
        val regs: Array<Short>,
        val block: (error: Error?) -> Unit
    ): DeviceOperation(connector, slaveAddr) {

        var isNCLargeWrite = false

        init {
            completionBlock = {
                if (!calledBlock) {
                    block(Cancelled())
                }
            }
        }

        override fun main() {
            if (isCancelled) {
                return
            }

            var error: Error? = null
            Log.d("Focus", "writeMultipleRegisters: ${slaveAddr}, ${startRef}, ${regs.size}...")
            try {
                var flags: Set<MessageFlags> = setOf()
                // The flag set stays empty unless isNCLargeWrite was set before the operation was
                // queued.
                if (isNCLargeWrite) {
                    flags += MessageFlags.NC_LARGE_WRITE
                }

                connector.connection?.writeMultipleRegisters(
                    slaveAddr = slaveAddr,
                    startRef = startRef,
                    regs = regs,
                    flags = flags
                )
            }
            catch (err: Error) {
                error = err
                Log.d("Focus", "[${error}]")
            }
            block(error)
            calledBlock = true
        }
    }

    private class AssertAddressOperation(
        connector: Connector,
        slaveAddr: Int,
        val block: (slaveAddr: Int, data: Array<Short>?, error: Error?) -> Unit
    ): DeviceOperation(connector, slaveAddr) {

        init {
            completionBlock = {
                if (!calledBlock) {
                    block(slaveAddr, null, Cancelled())
                }
            }
        }

        override fun main() {
            if (isCancelled) {
                return
            }

            Log.d("Focus", "assertAddresses: ${slaveAddr}...")
            var error: Error? = null
            var data: Array<Short>? = null
            try {
                data = connector.connection?.assertAddress(slaveAddr)
            }
            catch (err: Error) {
                error = err
                Log.d("Focus", "[${error}]")
            }
            block(slaveAddr, data, error)
            calledBlock = true
        }
    }

    private class BroadcastIdentifyNCOperation(
                                               connector: Connector,
                                               val block: (slaveAddr: Int, data: Array<Short>?, error: Error?) -> Unit
    ): DeviceOperation(connector, 0) {

        init {
            completionBlock = {
                if (!calledBlock) {

                    block(slaveAddr, null, Cancelled())
                }
            }
        }

        override fun main() {
            if (isCancelled) {
                return
            }

            Log.d("Focus", "broadcastIdentifyNC...")

            var error: Error? = null
            var data: Array<Short>? = null
            var detectedSlaveAddr = 0
            try {
                // Arguments are slave 0, start 1, 3 registers, and a maximum of 3 registers.
                data = connector.connection?.readMultipleRegisters(0, 1, 3, 3)
                // The answering address is only known when the connection is an
                // MbusCloudRtuMasterProtocol. In every other case, including a null connection,
                // detectedSlaveAddr stays 0.
                detectedSlaveAddr = (connector.connection as? MbusCloudRtuMasterProtocol)?.lastAnswerAddress?.toInt() ?: 0
            }
            catch (err: Error) {
                error = err
                Log.d("Focus", "[${error}]")
            }
            block(detectedSlaveAddr, data, error)
            calledBlock = true
        }
    }

    private fun readCompletionBlock(
        completionBlock: (regs: Array<Short>?, error: Error?) -> Unit
    ): ((slaveAddr: Int, regs: Array<Short>?, error: Error?) -> Unit) {

        return handler@{ slaveAddr, regs, error ->
            if (error != null) {
                // A timeout or lost connection reports the error to the caller first, then moves
                // the connector to DISCONNECTING. It returns early, so pending operations for this
                // slave are not cancelled here.
                if (error is ConnectionTimeout || error is ConnectionLost) {
                    completionBlock(regs, error)


                    // The state change is deferred with async, so it runs after this completion
                    // returns instead of inside the operation that is still executing.
                    DispatchQueue("").async {
                        machine.state = State.DISCONNECTING
                    }
                    return@handler
                }
                else {
                    // on any other kind of error cancel any additional pending commands to this slave.
                    for (op in operationQueue.operations) {
                        // Only operations for the failing slave are cancelled, and the running
                        // operation is one of them. Each cancelled operation that has not started
                        // reports Cancelled through its completionBlock, because its calledBlock
                        // is still false.
                        if ((op as? DeviceOperation)?.slaveAddr == slaveAddr) {

                            op.cancel()
                        }
                    }
                }
            }
            completionBlock(regs, error)
        }
    }

    /**
     * Sends a Modbus function code 0x03 to the connected device.
     */
    fun readMultipleRegisters(
        slaveAddr: Int,
        startRef: Int,
        numRegs: Int,
        completionBlock: (regs: Array<Short>?, error: Error?) -> Unit
    ) {
        // Only OFFLINE fails at once with NotConnected. While CONNECTING or DISCONNECTING, the
        // request is still queued.
        if (machine.state == State.OFFLINE) {
            completionBlock(null, NotConnected())
            return
        }
        val operation = ReadMultipleRegistersOperation(
            this,
            slaveAddr,
            startRef,
            numRegs,
            readCompletionBlock(completionBlock)
        )

        operationQueue.addOperation(operation)
    }

    /**
     * Sends a Modbus function code 0x04 to the connected device.
     */
    fun readInputRegisters(
        slaveAddr: Int,
        startRef: Int,
        numRegs: Int,
        completionBlock:(regs: Array<Short>?, error: Error?) -> Unit
    ) {
        if (machine.state == State.OFFLINE) {
            completionBlock(null, NotConnected())
            return
        }
        val operation = ReadInputRegistersOperation(
            this,
            slaveAddr,
            startRef,
            numRegs,
            readCompletionBlock(completionBlock)
        )

        operationQueue.addOperation(operation)
    }

    /**
     * Sends a Modbus function code 0x10 to the device
     * at the specified address.
     *
     * - Parameter slaveAddr: the address of the device.
     * - Parameter startRef: the starting register number.
     * - Parameter regs: an array of register values to write.
     * - Parameter completionBlock: Closure to be called after the write is processed.
     * - Parameter error: If `null`, then the write was successful. Otherwise,
     *           `error` contains information about the error.
     */
    fun writeMultipleRegisters(
        slaveAddr: Int,
        startRef: Int,
        regs: Array<Short>,
        completionBlock: (error: Error?) -> Unit
    ) {
        writeMultipleRegisters(slaveAddr, startRef, regs, false, completionBlock)
    }

    /**
     * Sends a Modbus function code 0x10 to the device
     * at the specified address.
     *
     * - Parameter slaveAddr: the address of the device.
     * - Parameter startRef: the starting register number.
     * - Parameter regs: an array of register values to write.
     * - Parameter isNCLargeWrite: Set to true to send the write with the NC large write flag.
     * - Parameter completionBlock: Closure to be called after the write is processed.
     * - Parameter error: If `null`, then the write was successful. Otherwise,
     *           `error` contains information about the error.
     */
    fun writeMultipleRegisters(
        slaveAddr: Int,
        startRef: Int,
        regs: Array<Short>,
        isNCLargeWrite: Boolean,
        completionBlock: (error: Error?) -> Unit
    ) {
        if (machine.state == State.OFFLINE) {
            completionBlock(NotConnected())
            return
        }
        // The caller's completionBlock is passed through as is, not through readCompletionBlock. A
        // write error therefore neither cancels pending operations for this slave nor starts a
        // disconnect.
        val operation = WriteMultipleRegistersOperation(
            this,
            slaveAddr,
            startRef,
            regs,
            completionBlock
        )
        operation.isNCLargeWrite = isNCLargeWrite

        operationQueue.addOperation(operation)
    }

    /**
     * Queues an address assertion request to the device at the specified address.
     */
    fun assertAddress(
        slaveAddr: Int,
        completionBlock: (data: Array<Short>?, error: Error?) -> Unit
    ) {
        if (machine.state == State.OFFLINE) {
            completionBlock(null, NotConnected())
            return
        }
        // An assertAddress error goes through readCompletionBlock like a read. A timeout starts a
        // disconnect, and any other error cancels the queued operations for this slave.
        val operation = AssertAddressOperation(
            this,
            slaveAddr,
            readCompletionBlock(completionBlock)
        )

        operationQueue.addOperation(operation)
    }

    /**
     * Broadcasts an identification read and reports the address of the answering device.
     */
    fun broadcastIdentifyNC(
        completionBlock: (slaveAddr: Int?, data: Array<Short>?, error: Error?) -> Unit
    ) {
        if (machine.state == State.OFFLINE) {
            completionBlock(null, null, NotConnected())
            return
        }
        // The completionBlock is not wrapped by readCompletionBlock. Broadcast errors never cancel
        // other operations and never start a disconnect.
        val operation = BroadcastIdentifyNCOperation(this, completionBlock)


        operationQueue.addOperation(operation)
    }

    override fun shouldTransitionFrom(from:State, to:State): Boolean {

        // Only these six transitions are allowed. Every other pair returns false, for example
        // OFFLINE to DISCONNECTING, CONNECTED to OFFLINE, or a state to itself.
        when (Pair(from, to)) {
            Pair(State.OFFLINE,State.CONNECTING) -> return true
            Pair(State.DISCONNECTING,State.OFFLINE) -> return true
            Pair(State.CONNECTED,State.CONNECTING) -> return true
            Pair(State.CONNECTED,State.DISCONNECTING) -> return true
            Pair(State.CONNECTING,State.DISCONNECTING) -> return true
            Pair(State.CONNECTING,State.CONNECTED) -> return true
        }

        return false
    }

    override fun didTransitionFrom(from:State, to:State) {

        // DISCONNECTING to OFFLINE and CONNECTING to CONNECTED need no action here. Other code
        // drives those transitions after realConnect or realDisconnect.
        when (Pair(from, to)) {
            Pair(State.OFFLINE,State.CONNECTING) -> {
                realConnect()
            }
            Pair(State.CONNECTED,State.CONNECTING) -> {
                realConnect()
            }
            Pair(State.CONNECTED, State.DISCONNECTING) -> {
                realDisconnect()
            }
            Pair(State.CONNECTING, State.DISCONNECTING) -> {
                realDisconnect()
            }
        }
    }

    /**
     * The state of the Connector.
     *
     * One of: OFFLINE, CONNECTING, CONNECTED, DISCONNECTING
     */
    enum class State {
        OFFLINE,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    companion object {
        /// Posted when the state of the Connector changes.
        const val STATE_CHANGED_NOTIFICATION: String = "ConnectorStateChangedNotification"
        /// The maximum number of modbus registers
        /// that can be read or written in a single Modbus request.
        const val MAXIMUM_MODBUS_REGISTERS_PER_REQUEST: Int = 120
    }
}
