/*
 * Base class of the dispatch types; its four methods have empty bodies and are not open, so each
 * call does nothing.
 */
package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

open class DispatchObject {
    fun activate() {
    }

    fun setTarget(queue: DispatchQueue) {
    }

    fun suspend() {
    }

    fun resume() {
    }
}
