/*
 * Defines a closed set of Modbus failures as subclasses of a sealed Error, so a `when` over them
 * can be exhaustive. Only IllegalArgument and MbusResponse carry data: a message and the raw
 * response byte.
 */
package com.tellebex.focus.modbus

sealed class FocusModbusError : Error() {
    class IllegalArgument(val msg: String) : FocusModbusError()
    class EvaluationExpired() : FocusModbusError()
    class InvalidReply() : FocusModbusError()
    class ReplyTimeout() : FocusModbusError()
    class InvalidFrame() : FocusModbusError()
    class Socket() : FocusModbusError()
    class MbusIllegalFunction() : FocusModbusError()
    class MbusIllegalAddress() : FocusModbusError()
    class MbusIllegalValue() : FocusModbusError()
    class MbusSlaveFailure() : FocusModbusError()
    class MbusResponse(val response: UByte) : FocusModbusError()

    class ConnectionTimeout : FocusModbusError()
    class ConnectionLost : FocusModbusError()
}
