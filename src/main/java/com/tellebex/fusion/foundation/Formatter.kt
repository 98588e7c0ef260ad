/*
 * Empty open base class that both date formatters extend, itself an NSObject.
 */
package com.tellebex.fusion.foundation

@Suppress("MemberVisibilityCanBePrivate")
open class Formatter() : NSObject()
{

}
