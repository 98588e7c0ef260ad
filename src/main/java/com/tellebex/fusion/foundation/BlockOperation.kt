/*
 * Wraps a closure as an Operation whose main step only invokes it.
 */
package com.tellebex.fusion.foundation

class BlockOperation(val block: () -> Unit) : Operation() {
    override fun main() {
        block.invoke()
    }
}
