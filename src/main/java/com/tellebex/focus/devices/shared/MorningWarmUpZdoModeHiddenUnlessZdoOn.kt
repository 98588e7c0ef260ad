/*
 * True when no morning warm-up output is active, or when ZDO itself is off. No output is active
 * when DO4 and AO1 are off and DO5 is off or the device is not a BaseRTUDevice. A false result
 * therefore needs ZDO on plus at least one active output.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpZdoModeHiddenUnlessZdoOn(
    private val mwuActivateDO4: BitSignedRegisterWrapper,
    private val config: SharedHeatingConfig,
    private val mwuActivateDO5: BitSignedRegisterWrapper,
    private val mwuActivateAO1: BitSignedRegisterWrapper,
    private val mwuActivateZDO: BitSignedRegisterWrapper,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return ((!mwuActivateDO4.boolValue) && ((config.device !is BaseRTUDevice) || (!mwuActivateDO5.boolValue)) && (!mwuActivateAO1.boolValue))
                || (!mwuActivateZDO.boolValue)
    }
}
