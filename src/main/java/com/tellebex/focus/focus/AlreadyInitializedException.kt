/*
 * Declares an exception type with no message or cause, meant to be thrown and caught by its type
 * alone.
 */
package com.tellebex.focus.focus

class AlreadyInitializedException : Exception()
