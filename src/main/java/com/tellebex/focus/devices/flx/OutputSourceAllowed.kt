/*
 * Reports whether the current output source is allowed, reading the registers on each call. A
 * source register that is not a signed wrapper counts as allowed.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputSourceAllowed(
    private val config: FLXOutputConfig,
    private val deviceAccessor: FLXDeviceAccessor,
    private val outputSourceLocal: ArraySignedRegisterWrapper
): () -> Boolean {

    override fun invoke(): Boolean {
        val outputSource = config.outputSource as? SignedRegisterWrapper ?: return true
        // always true before firmware 720 or when the local source uses input mode 2
        if (
            config.device.softwareVersion < 720 ||
            (
                    deviceAccessor.isC1000() &&
                            outputSource.signedValue == OutputSource.LOCAL.value &&
                            outputSourceLocal.signedValue == 2
                    ) ||
            (
                    outputSource.signedValue == OutputSource.LOCAL.value &&
                            deviceAccessor.inputMode(outputSourceLocal.signedValue + 1, false) == 2
                    )
        )
            return true

        // Past the early return, a network source is allowed only for network values 7 through 15,
        // so a value of 5 gives false.
        val isNetworkToBeUsed = (outputSource.signedValue == OutputSource.NETWORK.value &&
                config.outputSourceNetwork.signedValue in 7..15)

        // Any local source that reaches this line yields false, for example one whose input is in
        // mode 1.
        return (outputSource.signedValue == OutputSource.OCCUPANCY.value || outputSource.signedValue == OutputSource.BACKUP.value || isNetworkToBeUsed)
    }
}
