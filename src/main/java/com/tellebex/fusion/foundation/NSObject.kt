/*
 * Open root class that the other Foundation types here extend.
 */
package com.tellebex.fusion.foundation

open class NSObject()
