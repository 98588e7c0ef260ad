/*
 * Iterator interface whose default next returns null, so an implementation that does not override
 * it yields no elements.
 */
package com.tellebex.fusion.swift

interface IteratorProtocol<Element> {
    open fun next(): Element? = null
}
