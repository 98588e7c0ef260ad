/*
 * Takes a value to reflect in its constructor but keeps no reference to it.
 */
package com.tellebex.fusion.swift

class Mirror(reflecting: Any)
