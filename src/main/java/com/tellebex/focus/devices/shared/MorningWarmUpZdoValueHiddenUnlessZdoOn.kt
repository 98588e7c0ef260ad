package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpZdoValueHiddenUnlessZdoOn(
    private val mwuActivateDO4: BitSignedRegisterWrapper,
    private val config: SharedHeatingConfig,
    private val mwuActivateDO5: BitSignedRegisterWrapper,
    private val mwuActivateAO1: BitSignedRegisterWrapper,
    private val mwuActivateZDO: BitSignedRegisterWrapper,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Same test as MorningWarmUpZdoModeHiddenUnlessZdoOn: DO5 counts only on a
        // BaseRTUDevice, and an inactive ZDO alone gives true.
        return ((!mwuActivateDO4.boolValue) && ((config.device !is BaseRTUDevice) || (!mwuActivateDO5.boolValue)) && (!mwuActivateAO1.boolValue))
                || (!mwuActivateZDO.boolValue)
    }
}
