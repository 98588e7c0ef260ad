/*
 * Decides whether the pulsed output setting is hidden, using the output source, userInfo against
 * analogOffset, the setup action, and whether userInfo is virtual.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputPulsedHidden(
    private val config: FLXOutputConfig,
    private val userInfo: Int,
    private val analogOffset: Int,
    private val setupAction: EnumSignedRegisterWrapper<FLXOutputConfig.SetupAction>,
    private val deviceAccessor: FLXDeviceAccessor
) : () -> Boolean {
    override fun invoke() =
        config.outputSource.let { osr ->
            if (osr is SignedRegisterWrapper) {
                // The setting shows only when the source is not OFF, userInfo is above
                // analogOffset, the action is PI_LOOP and userInfo is not virtual. Since the
                // comparison is strict, userInfo equal to analogOffset hides it.
                !(osr.signedValue != FLXOutputConfig.OutputSource.OFF.value &&
                    userInfo > analogOffset &&
                    setupAction.enumValue == FLXOutputConfig.SetupAction.PI_LOOP &&
                    !deviceAccessor.isVirtual(userInfo)
                    )
            } else {
                true
            }
        }
}
