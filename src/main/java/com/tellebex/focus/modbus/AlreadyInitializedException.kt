/*
 * Declares an exception type with no message or fields of its own.
 */
package com.tellebex.focus.modbus

class AlreadyInitializedException : Exception()
