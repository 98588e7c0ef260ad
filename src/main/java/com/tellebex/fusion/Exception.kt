package com.tellebex.fusion

/**
 * An exception that carries an arbitrary object.
 */
class Exception(val `object`: Any) : java.lang.Exception()
