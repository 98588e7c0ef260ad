/*
 * Declares a class with no members, state or constructor parameters.
 */
package com.tellebex.fusion.swift

class UnsafeRawBufferPointer {
}
