/*
 * Thrown when a one-time initialization, such as Module.initialize, is called again.
 */
package com.tellebex.fusion

class AlreadyInitializedException : java.lang.Exception()
