/*
 * Declares an interface with no members for implementers to supply.
 */
package com.tellebex.fusion.swift

interface StringProtocol {
}
