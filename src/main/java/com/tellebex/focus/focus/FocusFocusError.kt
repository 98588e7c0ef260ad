package com.tellebex.focus.focus

/**
 * Holds any errors that can occur while attempting to talk to a FOCuS device
 */
sealed class FocusFocusError : Error() {
    /**
     * The operation asked to be cancelled so it was cancelled
     */
    class Cancelled : FocusFocusError()

    /**
     * There is no connection to the FOCuS device
     */
    class NotConnected : FocusFocusError()

    /**
     * There was an error when reading from the FOCuS device
     */
    class ReadFailure : FocusFocusError()

    /**
     * There was an error when writing to the FOCuS device
     */
    class WriteFailure : FocusFocusError()

    /**
     * An operation requested a nonexistent Register label
     */
    class RegisterNotFound : FocusFocusError()

    /**
     * A file could not be parsed
     * @property line is the approximate line number where the failure occurred
     */
    class ParseFailure(val line: Int) : FocusFocusError()

    /**
     * A connector was added while another with the same bytes already exists
     */
    class ConnectorAlreadyExists : FocusFocusError()

    /**
     * A connector could not be found
     */
    class ConnectorNotFound : FocusFocusError()

    /**
     * A connector was attempted to be removed from a broadcasting manager
     */
    class ConnectorCannotBeRemoved : FocusFocusError()

    /**
     * A device has a firmware version that is outside the range the code supports
     */
    class UnsupportedVersion(val version: Int) : FocusFocusError()
}
