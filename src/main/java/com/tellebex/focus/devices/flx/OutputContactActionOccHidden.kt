/*
 * Hides the occupancy contact action for a LOCAL or BACKUP source, or for NETWORK with a network
 * value outside 7..14. It shows for NETWORK with a value from 7 to 14 and for any other source
 * value.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputContactActionOccHidden(private val config: FLXOutputConfig) : () -> Boolean {
    override fun invoke() =
        config.outputSource.let {
            if (it is SignedRegisterWrapper) {
                (it.signedValue == FLXOutputConfig.OutputSource.NETWORK.value && config.outputSourceNetwork.value !in 7..14 ||
                    it.signedValue == FLXOutputConfig.OutputSource.LOCAL.value ||
                    it.signedValue == FLXOutputConfig.OutputSource.BACKUP.value
                    )
            } else {
                true
            }
        }
}
