/*
 * Wraps any parameterless command so that it runs when this is invoked.
 */
package com.tellebex.fusion.corebluetooth

internal class NextCommand(private val command: () -> Unit) : () -> Unit {
    override fun invoke() {
        command()
    }
}
