/*
 * Decides whether the setpoint field is hidden, using the output source, the C1000 flag, the local
 * input's mode, the network source value and whether userInfo is virtual.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputSetpointHidden(
    private val config: FLXOutputConfig,
    private val deviceAccessor: FLXDeviceAccessor,
    private val outputSourceLocal: ArraySignedRegisterWrapper,
    private val userInfo: Int
) : () -> Boolean {
    /**
     * The field hides when any clause holds: C1000 with local input 2, LOCAL with inputMode(local
     * + 1) equal to 2, or NETWORK with a value from 7 to 15. The negated last clause adds
     * OCCUPANCY, BACKUP or a virtual userInfo. For example, OFF with a non-virtual userInfo shows
     * it.
     */
    override fun invoke() =
        config.outputSource.let { osr ->
            if (osr is SignedRegisterWrapper) {
                (deviceAccessor.isC1000 && osr.signedValue == FLXOutputConfig.OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2 ||
                    osr.signedValue == FLXOutputConfig.OutputSource.LOCAL.value && deviceAccessor.inputMode(
                        outputSourceLocal.signedValue + 1,
                        false
                    ) == 2 ||
                    osr.signedValue == FLXOutputConfig.OutputSource.NETWORK.value && config.outputSourceNetwork.value in 7..15 ||
                    !(osr.signedValue != FLXOutputConfig.OutputSource.OCCUPANCY.value && osr.signedValue != FLXOutputConfig.OutputSource.BACKUP.value && !deviceAccessor.isVirtual(
                        userInfo
                    ))
                    )
            } else {
                // A source that is not a signed register hides the field.
                true
            }
        }
}
