/*
 * Decides whether the integral field is hidden, using the output source, the C1000 flag, the local
 * input's mode, the network source value and the proportional setup action.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputIntegralHidden(
    private val config: FLXOutputConfig,
    private val deviceAccessor: FLXDeviceAccessor,
    private val outputSourceLocal: ArraySignedRegisterWrapper,
    private val setupActionProp: EnumSignedRegisterWrapper<FLXOutputConfig.SetupActionProp>
) : () -> Boolean {
    /**
     * The field hides when any clause holds: C1000 with local input 2, LOCAL with inputMode(local
     * + 1) equal to 2, NETWORK with a network value from 2 to 14, OCCUPANCY, or an action other
     * than PROPORTIONAL. For example, NETWORK with value 15 and PROPORTIONAL shows it.
     */
    override fun invoke() =
        config.outputSource.let { osr ->
            if (osr is SignedRegisterWrapper) {
                (deviceAccessor.isC1000 && osr.signedValue == FLXOutputConfig.OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2 ||
                    osr.signedValue == FLXOutputConfig.OutputSource.LOCAL.value && deviceAccessor.inputMode(
                        outputSourceLocal.signedValue + 1,
                        false
                    ) == 2 ||
                    osr.signedValue == FLXOutputConfig.OutputSource.NETWORK.value && config.outputSourceNetwork.value in 2..14 ||
                    osr.signedValue == FLXOutputConfig.OutputSource.OCCUPANCY.value ||
                    setupActionProp.enumValue != FLXOutputConfig.SetupActionProp.PROPORTIONAL
                    )
            } else {
                // A source that is not a signed register hides the field.
                true
            }
        }
}
