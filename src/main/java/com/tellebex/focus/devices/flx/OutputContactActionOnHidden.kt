/*
 * Reads the config's output source and network registers afresh on each invoke, so the result
 * follows later register changes.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputContactActionOnHidden(private val config: FLXOutputConfig) : () -> Boolean {
    override fun invoke() =
        config.outputSource.let {
            if (it is SignedRegisterWrapper) {
                // False only for a network source whose network value is 15.
                !(it.signedValue == FLXOutputConfig.OutputSource.NETWORK.value && config.outputSourceNetwork.value == 15)
            } else {
                // A source of another wrapper type isn't tested and gives true.
                true
            }
        }
}
