/*
 * A connector that opens a Modbus TCP link through MbusTcpMasterProtocol and drives the inherited
 * state machine and operation queue. realConnect copies the retry, timeout and poll settings and
 * opens the link asynchronously. On success it can probe a network controller before it stores the
 * connection, sets CONNECTED and resumes the queue. If the open fails, or the probe times out or
 * gets an invalid reply, it cancels the queued operations, drains the queue and moves to
 * DISCONNECTING. realDisconnect suspends the queue, closes the protocol, drains the queue and ends
 * OFFLINE.
 */
package com.tellebex.focus.focus

import android.util.Log
import com.tellebex.focus.modbus.FocusModbusError
import com.tellebex.focus.modbus.MbusTcpMasterProtocol

class TCPConnector(hostname: String, port: Int, private val networkControllerAddress: Int = 0, hasKeepAlive: Boolean = true): Connector()
{
    private var hostname: String
    private var port: Int

    /**
     * Uses 502, the standard Modbus TCP port, when no port is given.
     */
    constructor(hostname: String, networkControllerAddress: Int = 0, hasKeepAlive: Boolean = true) : this(hostname, 502, networkControllerAddress, hasKeepAlive) { }

    init
    {
        // Split off a port given as "host:port"
        val hs = hostname.split(":")
        // Example: "plc:1502" gives host "plc" and port 1502. A port that is not a number falls
        // back to the argument. A string with more than one colon is kept whole as the host.
        if (hs.count() == 2)
        {
            this.hostname = hs.first()
            this.port = hs[1].toIntOrNull() ?: port
        }
        else
        {
            this.hostname = hostname
            this.port = port
        }
    }

    public override fun realConnect()
    {
        var connection = MbusTcpMasterProtocol()
        connection.retryCnt = retryCount
        connection.timeOut = timeout
        connection.pollDelay = pollDelay

        Log.d("TCPConnector", "connect: $hostname, $port...")
        connection.openProtocol(hostname, port) { openError ->
            if (openError != null)
            {
                Log.d("TCPConnector", "[ERROR]")
                // The queued operations are cancelled and the queue is resumed so that
                // waitUntilAllOperationsAreFinished can return.
                operationQueue.apply() {

                    cancelAllOperations()
                    isSuspended = false
                    waitUntilAllOperationsAreFinished()
                }
                machine.state = State.DISCONNECTING
                return@openProtocol
            }
            else
            {
                // A nonzero networkControllerAddress asks for a probe with no retries and a 500
                // timeout, so an unreachable controller is detected quickly.
                if (networkControllerAddress != 0)
                {
                    connection.retryCnt = 0
                    connection.timeOut = 500

                    try
                    {
                        connection.readExceptionStatus(networkControllerAddress)
                    }
                    catch (e: FocusModbusError)
                    {
                        // Only a reply timeout or an invalid reply is treated as no controller.
                        // The connection is then closed and the queue is drained like an open
                        // failure.
                        when(e)
                        {
                            is FocusModbusError.ReplyTimeout,
                            is FocusModbusError.InvalidReply ->
                            {
                                connection.retryCnt = retryCount
                                connection.timeOut = timeout
                                connection.closeProtocol()
                                Log.d("TCPConnector", "[NOCONNECTION]")
                                operationQueue.apply() {

                                    cancelAllOperations()
                                    isSuspended = false
                                    waitUntilAllOperationsAreFinished()
                                }
                                machine.state = State.DISCONNECTING
                                return@openProtocol
                            }
                            else ->
                            {
                                // Other errors do not prevent the connection
                            }
                        }
                    }

                    // Restores the configured retry count and timeout for normal traffic.
                    connection.retryCnt = retryCount
                    connection.timeOut = timeout
                }

                Log.d("TCPConnector", "[OK]")
                // The connection is stored before the queue resumes, so resumed operations find it
                // set.
                this.connection = connection
                machine.state = State.CONNECTED
                operationQueue.isSuspended = false
                machine.state = State.CONNECTED
            }
        }
    }

    override fun realDisconnect()
    {
        // Suspends the queue first, so queued work does not start while the connection closes.
        operationQueue.isSuspended = true
        var connection = connection
        if (connection != null)
        {
            // Only an MbusTcpMasterProtocol connection is closed, but the field is cleared in
            // either case.
            if (connection is MbusTcpMasterProtocol)
            {
                Log.d("TCPConnector", "disconnect...")
                connection.closeProtocol()
                Log.d("TCPConnector", "[OK]")
            }
            this.connection = null
        }

        machine.state = State.OFFLINE
        operationQueue.apply() {

            cancelAllOperations()
            isSuspended = false
            waitUntilAllOperationsAreFinished()
        }
        machine.state = State.OFFLINE
    }

}
