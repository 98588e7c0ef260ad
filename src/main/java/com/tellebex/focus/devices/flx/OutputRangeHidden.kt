package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputRangeHidden(
    private val config: FLXOutputConfig,
    private val userInfo: Int,
    private val analogOffset: Int,
    private val deviceAccessor: FLXDeviceAccessor
) : () -> Boolean {
    override fun invoke() =
        config.outputSource.let {
            if (it is SignedRegisterWrapper) {
                // This is OutputPulsedHidden's test without the action check. It is false only for a non-OFF
                // source and a non-virtual userInfo above analogOffset.
                !(it.signedValue != FLXOutputConfig.OutputSource.OFF.value &&
                    userInfo > analogOffset &&
                    !deviceAccessor.isVirtual(userInfo)
                    )
            } else {
                true
            }
        }
}
