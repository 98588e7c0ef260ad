package com.tellebex.focus.bluetooth

/**
 * This exception is thrown when the Module has already been initialized
 */
class AlreadyInitializedException : Exception()
